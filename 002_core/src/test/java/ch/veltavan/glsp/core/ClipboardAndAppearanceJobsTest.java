/*
 * Tests copying, pasting and cutting, then colouring, icons and the saved colour table, on the
 * sample process Main. Each operation goes through apply, which returns the new model root, and
 * save reads the process file back.
 */
package ch.veltavan.glsp.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.google.gson.JsonParser;

import org.junit.jupiter.api.Test;

/** Copy, paste and cut; colour, icon and decorator. */
class ClipboardAndAppearanceJobsTest extends EditorJobTest
{
  @Test
  void copyPasteAtTheMouseAndCut() throws Exception
  {
    // Clipboard text that is not a process is not pasted; the server answers with an INFO message
    // instead.
    server.send(q("{'kind':'paste','isOperation':true,'clipboardData':{'text/plain':'no process'},'editorContext':{}}"));
    assertEquals("INFO", server.awaitAction("message").get("severity").getAsString());
    server.send(q("{'kind':'requestClipboardData','editorContext':{'selectedElementIds':['@f0','@f1','@L20']}}"));
    var data = server.awaitAction("setClipboardData").getAsJsonObject("clipboardData");
    var copied = JsonParser.parseString(data.get("text/plain").getAsString()).getAsJsonObject();
    // Three ids are selected but only two elements are copied: the lane @L20 is not copied, so the
    // data has no lanes.
    assertEquals(2, copied.getAsJsonArray("elements").size());
    assertFalse(copied.has("lanes"));
    // The pasted group is put at the mouse point: @f21 starts at x 100 and @f22 at y 300, so the
    // group's left and top edges meet the point. @f23 is the copied connector, now ending at @f22.
    var root = apply("paste", "'clipboardData':" + data + ",'editorContext':{'lastMousePosition':{'x':100,'y':300}}");
    assertEquals("100,315", xy(find(root, "@f21")));
    assertEquals("187,300", xy(find(root, "@f22")));
    assertHas(find(root, "@f23"), "'targetId':'@f22'");

    root = apply("cut", "'editorContext':{'selectedElementIds':['@f6']}");
    assertNull(find(root, "@f6"));
    // After the cut, the pasted copy @f21 is saved as its own RequestStart.
    assertHas(save(), "{'id':'f21','type':'RequestStart','name':'start.ivp'");
  }

  @Test
  void colourIconAndDecorator() throws Exception
  {
    // One change colours a node and a lane, and registers the name Calm, which then shows up in
    // the colour palette's context actions.
    var root = apply("changeColor", "'elementIds':['@f0','@L20'],'colorName':'Calm','color':'#5050ff'");
    assertHas(find(root, "@L20"), "'color':'#5050ff'");
    server.send(q("{'kind':'requestContextActions','contextId':'ivy-tool-color-palette','editorContext':{'selectedElementIds':[]}}"));
    assertHas(server.awaitAction("setContextActions"), "'label':'Calm'");
    // With no ids and an empty name, oldColor Important is what @f1 is matched by; it then shows
    // the default colour variable.
    root = apply("changeColor", "'elementIds':[],'colorName':'','oldColor':'Important'");
    assertHas(find(root, "@f1"), "'color':'var(--default-color)'");
    root = apply("changeIcon", "'elementId':'@f1','icon':'res:/icons/gear.png'");
    assertHas(find(root, "@f1"), "'customIconUri':'res:/icons/gear.png'");
    apply("changeIcon", "'elementId':'@S10','icon':'res:/icons/check.png'");
    // An empty icon clears the custom icon: customIconUri is gone from @S10's args.
    root = apply("changeIcon", "'elementId':'@S10','icon':''");
    assertFalse(find(root, "@S10").getAsJsonObject("args").has("customIconUri"));

    var saved = save();
    // The file keeps a table from colour name to value, and elements refer to the name, so the
    // lane is saved with 'color':'Calm' and not the hex value.
    assertEquals("{\"Calm\":\"#5050ff\"}", saved.get("colors").toString());
    assertHas(saved, "{'id':'L20','type':'lane','name':'Clerk','start':0,'size':192,'color':'Calm'}");
    assertHas(saved, "'shape':{'x':168,'y':34,'w':112,'h':60,'color':'Important','decorator':'res:/icons/gear.png'}");
  }
}
