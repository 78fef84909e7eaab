package ch.veltavan.ivy.bpm.engine.restricted;

import ch.veltavan.ivy.bpm.engine.restricted.event.BpmEngineEventPublisher;
import ch.veltavan.ivy.project.model.Project;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the BPM engine stand-in: the engine manager behind {@link IBpmEngineManager#instance()}.
 */
final class BpmEngineManager implements IBpmEngineManager
{
  static final BpmEngineManager INSTANCE = new BpmEngineManager();

  private final BpmEngineEventPublisher publisher = new BpmEngineEventPublisher();
  private final Map<Project, BpmEngineModel> models = new ConcurrentHashMap<>();

  @Override
  public BpmEngineEventPublisher getEventPublisher()
  {
    return publisher;
  }

  @Override
  public BpmEngineModel getModel(Project project)
  {
    return models.computeIfAbsent(project, p -> new BpmEngineModel(p, publisher));
  }
}
