/*
 * Drives layout and subprocess operations through the shared editor job test base. Each test
 * applies an operation and checks the returned model root for the changed elements. It then checks
 * that save() carries the same change into the process JSON. Elements are found in the model as
 * '@f8' and appear in the saved JSON as 'f8'.
 */
package ch.veltavan.glsp.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

/** Auto-bend and straighten edges, auto-align, wrap, unwrap, change type, jump into. */
class LayoutAndSubprocessJobsTest extends EditorJobTest
{
  @Test
  void autoBendAndStraightenEdges() throws Exception
  {
    var root = apply("autoBendEdge", "'elementId':'@f8'");
    // The auto-bend gives the edge two routing points at the same y. The check on save() shows
    // them stored as integer bends.
    assertHas(find(root, "@f8"), "'routingPoints':[{'x':248.0,'y':103.0},{'x':224.0,'y':103.0}]");
    root = apply("straightenEdge", "'elementId':'@f10'");
    assertFalse(find(root, "@f10").has("routingPoints"));
    assertHas(save(), "{'id':'f8','type':'Association','source':'f7','target':'f1','edge':{'bends':[{'x':248,'y':103}");
  }

  @Test
  void autoAlignPutsTheShapesOnTheFirstOnesLine() throws Exception
  {
    var root = apply("autoAlign", "'elementIds':['@f0','@f7','@f6']");
    assertEquals("168,42", xy(find(root, "@f7")));
    assertEquals("529,49", xy(find(root, "@f6")));
    assertHas(save(), "'shape':{'x':168,'y':42,'w':160,'h':44}");
  }

  @Test
  void changeTypeUnwrapWrapAndJumpIntoAndOut() throws Exception
  {
    server.send(q("{'kind':'jumpInto','elementId':'@S10'}"));
    var root = server.awaitAction("updateModel").getAsJsonObject("newRoot");
    assertHas(root.get("id"), "@S10");
    assertHas(find(root, "label-@S10-f3"), "'text':'Validate'");
    // An empty element id jumps back out to the top-level process, whose root id is the process
    // id.
    server.send(q("{'kind':'jumpInto','elementId':''}"));
    assertHas(server.awaitAction("updateModel"), "'newRoot':{'id':'18F0A3C2B1D4E5F6',");

    // The activity type is changed while S10 is still a subprocess, before the unwrap removes it.
    root = apply("changeActivityType", "'elementId':'@S10','typeId':'UserBpmnActivity'");
    assertHas(find(root, "@S10"), "'type':'activity:userBpmnActivity'");
    root = apply("unwrapSubprocess", "'elementId':'@S10'");
    assertNull(find(root, "@S10"));
    assertHas(find(root, "@f4"), "'targetId':'@f21'");
    // Wrapping f1 and the f21 left behind by the unwrap creates the new subprocess S22. The outer
    // connectors f3 and f5 now end and start at it.
    root = apply("wrapToSubprocess", "'elementIds':['@f1','@f21']");
    assertHas(find(root, "@f3"), "'targetId':'@S22'");
    assertHas(find(root, "@f5"), "'sourceId':'@S22'");

    var saved = save();
    assertHas(saved, "{'id':'S22','type':'EmbeddedProcessElement','shape':{'x':168,'y':34,'w':280,'h':60},'elements':[{'id':'f1',");
    assertHas(saved, "{'id':'f21','type':'Script','name':'Validate'");
    assertHas(saved, "'type':'EmbeddedStart','config':{'outer':'f3'}");
    assertHas(saved, "'type':'EmbeddedEnd','config':{'outer':'f5'}");
  }
}
