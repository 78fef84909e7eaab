/*
 * Tests creating elements through the createNode and createEdge operations and attachBoundary. It
 * creates one node of each palette type of a normal process, plus a script after a given element,
 * pools and lanes, a connector, three extension calls and two boundary events. New ids are handed
 * out in order, so the saved ids below follow from the order of the calls.
 */
package ch.veltavan.glsp.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import ch.veltavan.ivy.process.model.ProcessKind;
import ch.veltavan.ivy.process.model.type.ElementGroup;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Create nodes of every palette type, pools, lanes, connectors, extension calls, boundary events. */
class CreateJobsTest extends EditorJobTest
{
  @Test
  void createEveryKindOfElement() throws Exception
  {
    var types = new ArrayList<>(List.of("ProcessAnnotation"));
    // The types come from every element group for ProcessKind.NORMAL, after an annotation, so a
    // new palette type is covered without changing the test.
    ElementGroup.all().forEach(group -> group.types(ProcessKind.NORMAL).forEach(type -> types.add(type.id())));
    JsonObject root = null;
    for (int i = 0; i < types.size(); i++)
    {
      root = createNode(types.get(i), "'location':{'x':600,'y':250},'args':{'ghost-width':'112','ghost-height':'60'}");
      // Each creation adds exactly one child to the root, so after the type at index i the root
      // has 12 + i children (12 after the first one).
      assertEquals(12 + i, root.getAsJsonArray("children").size(), types.get(i));
    }
    // The first created node, @f21, ends up at 600,258 and not at the requested 600,250.
    assertEquals("600,258", xy(find(root, "@f21")));
    // Without a location, previousElementId puts a Script after @f6. It is saved as f40, and f41
    // is the flow from f6 to it.
    createNode("Script", "'args':{'previousElementId':'@f6'}");
    createNode("lanes:pool", "'location':{'x':0,'y':300}");
    createNode("lanes:lane", "'location':{'x':0,'y':600}");
    // Created in the pool's container, this lane becomes L44, the pool's lane; the lane at y 600
    // is L43.
    createNode("lanes:lane", "'containerId':'@L42'");
    apply("createEdge", "'elementTypeId':'edge','sourceElementId':'@f0','targetElementId':'@f6'");
    createNode("node:connector", "'location':{'x':100,'y':400},'args':{'type':'RestClientCall',"
            + "'id':'6f0c6c5e-2f1a-4c1e-9d41-3c1b1b8d9a10','name':'Weather'}");
    // Only the pid is sent here; the saved config also names the start call(String), and the
    // element is saved with the name Sub.
    createNode("node:connector", "'location':{'x':300,'y':400},'args':{'type':'SubProcessCall','pid':'18F0A3C2B1D4E5F7'}");
    createNode("node:connector", "'location':{'x':500,'y':400},'args':{'type':'ProgramInterface','javaClass':'demo.Mailer'}");
    apply("attachBoundary", "'elementId':'@f1','eventKind':'error'");
    root = apply("attachBoundary", "'elementId':'@f1','eventKind':'signal'");
    // Boundary events take the next ids: the error event is f49 and the signal event f50, both
    // attached to f1.
    assertHas(find(root, "@f50"), "'type':'event:boundary:signalBoundaryEvent'");

    var saved = save();
    // Every type created in the loop must appear in the saved file, not just in the model.
    types.forEach(type -> assertHas(saved, "'type':'" + type + "'"));
    assertHas(saved, "{'id':'f41','type':'SequenceFlow','source':'f6','target':'f40'}");
    assertHas(saved, "{'id':'L42','type':'pool','name':'Main','start':300,'size':192,'lanes':[{'id':'L44'");
    assertHas(saved, "{'id':'L43','type':'lane','name':'','start':600");
    assertHas(saved, "{'id':'f45','type':'SequenceFlow','source':'f0','target':'f6'");
    assertHas(saved, "'RestClientCall','name':'Weather','config':{'clientId':'6f0c6c5e-2f1a-4c1e-9d41-3c1b1b8d9a10'}");
    assertHas(saved, "'SubProcessCall','name':'Sub','config':{'process':'18F0A3C2B1D4E5F7','start':'call(String)'}");
    assertHas(saved, "'ProgramInterface','config':{'javaClass':'demo.Mailer'}");
    assertHas(saved, "{'id':'f49','type':'ErrorBoundaryEvent','attachedTo':'f1'");
    assertHas(saved, "{'id':'f50','type':'SignalBoundaryEvent','attachedTo':'f1'");
  }

  @Test
  void connectorToAnnotationStartsThere_negativeInsertPointCreatesNothing() throws Exception
  {
    // The edge is asked from @f6 to @f7, but the result runs from @f7 to @f6.
    var root = apply("createEdge", "'elementTypeId':'edge','sourceElementId':'@f6','targetElementId':'@f7'");
    assertHas(find(root, "@f21"), "'sourceId':'@f7','targetId':'@f6'");
    // With a negative x nothing is created, so no @f22 is in the model.
    root = createNode("Alternative", "'location':{'x':-100,'y':250},'args':{'ghost-width':'32','ghost-height':'32'}");
    assertNull(find(root, "@f22"));
  }

  /**
   * Wraps apply for createNode; fields must start with the location or args after the type.
   */
  private JsonObject createNode(String type, String fields) throws InterruptedException
  {
    return apply("createNode", "'elementTypeId':'" + type + "'," + fields);
  }
}
