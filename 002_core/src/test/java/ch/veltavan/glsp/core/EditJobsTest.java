/*
 * Tests the editing operations: bounds changes of nodes, labels and lanes, routing points,
 * reconnecting, label edits and deletes. Each check is made on the model sent back, and in the
 * first test also on the file read back after saving.
 */
package ch.veltavan.glsp.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.google.gson.JsonObject;

import org.junit.jupiter.api.Test;

/** Move, resize, move labels and lanes, routing points, reconnect, rename, delete. */
class EditJobsTest extends EditorJobTest
{
  @Test
  void editShapesLanesLabelsAndConnectors() throws Exception
  {
    // @f1 is sent to y 60, but the file keeps it at y 58, as the save below shows.
    bounds("@f1", "'newPosition':{'x':200,'y':60},'newSize':{'width':112,'height':60}");
    var root = bounds("@S10", "'newPosition':{'x':336,'y':34},'newSize':{'width':152,'height':60}");
    assertHas(find(root, "@S10"), "'size':{'width':152.0");
    // A label has its own id, label-@f5, and is moved with a position only.
    root = bounds("label-@f5", "'newPosition':{'x':10,'y':20}");
    assertEquals("10,20", xy(find(root, "label-@f5")));
    // Lanes take the lane path of changeBounds: the lane moves to 0,10 and gets the new height.
    root = bounds("@L20", "'newPosition':{'x':0,'y':10},'newSize':{'width':700,'height':250}");
    assertEquals("0,10", xy(find(root, "@L20")));
    apply("changeRoutingPoints", "'newRoutingPoints':[{'elementId':'@f4','newRoutingPoints':[{'x':300,'y':150}]}]");
    root = apply("reconnectEdge", "'edgeElementId':'@f4','sourceElementId':'@f1','targetElementId':'@f6'");
    assertHas(find(root, "@f4"), "'targetId':'@f6'");
    apply("applyLabelEdit", "'labelId':'label-@f6','text':'finished'");
    root = apply("applyLabelEdit", "'labelId':'label-@L20','text':'Manager'");
    assertHas(find(root, "label-@L20"), "'text':'Manager'");
    // Deleting @S10 also removes @f9, which is not in the list.
    root = apply("deleteElement", "'elementIds':['@f3','@S10','@L20']");
    assertNull(find(root, "@f9"));
    assertNull(find(root, "@f3"));

    var saved = save();
    assertHas(saved, "{'id':'f1','type':'Script','name':'Prepare data','config'");
    assertHas(saved, "'shape':{'x':200,'y':58,'w':112,'h':60,'color':'Important'}");
    assertHas(saved, "{'id':'f6','type':'EndEvent','name':'finished'");
    assertHas(saved, "{'id':'f4','type':'SequenceFlow','source':'f1','target':'f6','edge':{'bends':[{'x':300,'y':150}]}}");
    // With its only lane deleted, the file keeps no lanes key, and two connectors remain.
    assertFalse(saved.has("lanes"));
    assertEquals(2, saved.getAsJsonArray("connectors").size());
  }

  @Test
  void severalShapesMoveByTheFirstOnesDelta() throws Exception
  {
    // Only the first entry's position counts. @f6 asks for 0,0 but moves by @f0's delta and lands
    // at 545,65.
    var root = apply("changeBounds", "'newBounds':[{'elementId':'@f0','newPosition':{'x':97,'y':65}},"
            + "{'elementId':'@f6','newPosition':{'x':0,'y':0}}]");
    assertEquals("97,65", xy(find(root, "@f0")));
    assertEquals("545,65", xy(find(root, "@f6")));
  }

  @Test
  void laneIdsTakeTheLanePath_nodeIdsTheNodePath() throws Exception
  {
    // A lane's x stays 0 whatever x is sent (50 here), while the y of 40 and the height of 100 are
    // taken.
    var root = bounds("@L20", "'newPosition':{'x':50,'y':40},'newSize':{'width':50,'height':100}");
    assertEquals("0,40", xy(find(root, "@L20")));
    assertHas(find(root, "@L20"), "'height':100.0");
    root = apply("deleteElement", "'elementIds':['@L20','@f7']");
    assertNull(find(root, "@L20"));
    assertNull(find(root, "@f7"));
    // Deleting the lane leaves @f1 where it was, at 168,34.
    assertEquals("168,34", xy(find(root, "@f1")));
  }

  @Test
  void unknownEdgeIdIsSkippedInTheRoutingPointsChange() throws Exception
  {
    // The unknown @f99 between two known edges is skipped, and the entry after it, @f3, is still
    // applied.
    var root = apply("changeRoutingPoints", "'newRoutingPoints':[{'elementId':'@f4','newRoutingPoints':[{'x':300,'y':150}]},"
            + "{'elementId':'@f99','newRoutingPoints':[]},{'elementId':'@f3','newRoutingPoints':[{'x':120,'y':150}]}]");
    assertHas(find(root, "@f4"), "'routingPoints':[{'x':300.0,'y':150.0}]");
    assertHas(find(root, "@f3"), "'routingPoints':[{'x':120.0,'y':150.0}]");
  }

  /**
   * Wraps one changeBounds entry; fields hold newPosition and, if wanted, newSize.
   */
  private JsonObject bounds(String id, String fields) throws InterruptedException
  {
    return apply("changeBounds", "'newBounds':[{'elementId':'" + id + "'," + fields + "}]");
  }
}
