package ch.veltavan.ivy.process.model.element;

import ch.veltavan.ivy.process.model.element.value.task.TaskConfig;

import java.util.List;

/** Stand-in for the platform's element that creates tasks. */
public interface TaskModifier {

  List<TaskConfig> getAllTaskConfigs();
}
