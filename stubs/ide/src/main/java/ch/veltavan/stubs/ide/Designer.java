package ch.veltavan.stubs.ide;

import java.util.List;
import java.util.Optional;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

/**
 * Stand-in for the designer's windows as the user sees them: each designer stand-in tells here what
 * it shows (printed and kept in order). A selection offers its choices and takes the one named by
 * the next answer given ({@link #answer}), else the first; an answer naming no choice cancels.
 */
public final class Designer
{
  private static final List<String> SHOWN = new CopyOnWriteArrayList<>();
  private static final Queue<String> ANSWERS = new ConcurrentLinkedQueue<>();

  private Designer()
  {
  }

  public static void show(String what)
  {
    SHOWN.add(what);
    System.out.println("Designer shows: " + what);
  }

  /** What has been shown so far, oldest first. */
  public static List<String> shown()
  {
    return List.copyOf(SHOWN);
  }

  /** The choice the user makes in the next selection. */
  public static void answer(String choice)
  {
    ANSWERS.add(choice);
  }

  public static <T> Optional<T> select(String title, List<T> choices, Function<T, String> label)
  {
    var answer = ANSWERS.poll();
    var chosen = choices.stream().filter(choice -> answer == null || label.apply(choice).equals(answer)).findFirst();
    show(title + " " + choices.stream().map(label).toList() + " -> " + chosen.map(label).orElse("cancelled"));
    return chosen;
  }
}
