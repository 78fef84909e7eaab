package ch.veltavan.glsp.eclipse.editor.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.veltavan.ivy.server.restricted.EngineMode;
import ch.veltavan.stubs.ide.Designer;

import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.dialogs.FilteredTree;
import org.eclipse.ui.views.contentoutline.ContentOutlinePage;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The IDE actions from the page under the editor's client id, through the designer stand-ins; outline and quick outline. */
class IdeActionsJobsTest
{
  /**
   * Process id prefixes that end in a dash, so element ids read MAIN + "f1".
   */
  static final String MAIN = "18F0A3C2B1D4E5F6-", SUB = "18F0A3C2B1D4E5F7-", CALLS = "18F0A3C2B1D4E5F8-", TOOLS = "18F0A3C2B1D4E5FB-";
  IdeEditorHarness ide;

  @AfterEach
  void close()
  {
    EngineMode.setEmbeddedInDesigner(null);
    ide.close();
  }

  /**
   * Lets actions be written with single quotes: every single quote becomes a double quote, so no
   * value may contain one.
   */
  static String q(String json)
  {
    return json.replace('\'', '"');
  }

  static String breakpoints(IdeClient page) throws Exception
  {
    // Page replies wrap the action under "action". Double quotes are turned back into single ones
    // so the result compares with q-style literals.
    return page.awaitAction("showBreakpoints").getAsJsonObject("action").get("elementBreakpoints").toString().replace('"', '\'');
  }

  @Test
  void ideActionsReachTheDesignerTheEngineAndTheDiagram() throws Exception
  {
    EngineMode.setEmbeddedInDesigner(true);
    ide = new IdeEditorHarness();
    // Size of Designer.shown() before any action, handed to each ide.shown check.
    int before = Designer.shown().size();
    var main = ide.open("Main").page();
    assertEquals("[]", breakpoints(main));
    main.action(q("{'kind':'setBreakpoint','elementId':'" + MAIN + "f1'}"));
    assertEquals("[{'elementId':'" + MAIN + "f1','condition':'','disabled':false}]", breakpoints(main));
    main.action(q("{'kind':'toggleBreakpoint','elementId':'" + MAIN + "f1','disable':true}"));
    assertEquals("[{'elementId':'" + MAIN + "f1','condition':'','disabled':true}]", breakpoints(main));
    main.action(q("{'kind':'toggleBreakpoint','elementId':'" + MAIN + "f1','disable':false}"));
    assertEquals("[{'elementId':'" + MAIN + "f1','condition':'','disabled':false}]", breakpoints(main));
    // Sending setBreakpoint again on an element that has one removes it, leaving the list empty.
    main.action(q("{'kind':'setBreakpoint','elementId':'" + MAIN + "f1'}"));
    assertEquals("[]", breakpoints(main));
    main.action(q("{'kind':'startProcess','elementId':'" + MAIN + "f0'}"));
    ide.shown(before, "launch of demo/18F0A3C2B1D4E5F6/start.ivp");
    // Skips the earlier execution updates until f6 is reported as the last executed element.
    for (String executed = ""; !executed.equals(MAIN + "f6"); )
    {
      executed = main.awaitAction("setExecutedElements").getAsJsonObject("action").get("lastExecutedElementId").getAsString();
    }

    var sub = ide.open("Sub").page();
    sub.action(q("{'kind':'searchProcessCallers','elementId':'" + SUB + "f3'}"));
    // The search covers the demo and shop projects and lists both callers with their names.
    ide.shown(before, "search callers in [demo, shop] (2): [" + CALLS + "f0 'Call sub', 18F0A3C2B1D4E5FA-f0 'Check order']");

    var tools = ide.open("Tools").page();
    tools.action(q("{'kind':'searchProcessCallers','elementId':'" + TOOLS + "f2'}"));
    ide.shown(before, "search callers in [demo, shop] (2): [" + TOOLS + "f3 'fail', 18F0A3C2B1D4E5FA-f1 'order failed']");
    tools.action(q("{'kind':'goToSource','elementId':'" + TOOLS + "f0'}"));
    ide.shown(before, "Java editor of demo.Mailer in demo");
    tools.action(q("{'kind':'goToSource','elementId':'" + TOOLS + "f1'}"));
    // goToSource on f1 sends open back to the page, and the id from that reply then drives
    // openInscription.
    var open = tools.awaitAction("open").getAsJsonObject("action").get("elementId").getAsString();
    tools.action(q("{'kind':'openInscription','elementId':'" + open + "'}"));
    ide.shown(before, "inscription of " + TOOLS + "f1 'No bean'");
    // An empty element id opens the inscription of the process itself.
    tools.action(q("{'kind':'openInscription','elementId':''}"));
    ide.shown(before, "inscription of 18F0A3C2B1D4E5FB 'Tools'");
    tools.action(q("{'kind':'openDataClassEditor'}"));
    ide.shown(before, "data class editor of demo.Data for process Tools");

    Designer.answer("webContent/icons/pet.svg");
    tools.action(q("{'kind':'openDecoratorBrowser','elementId':'" + TOOLS + "f0'}"));
    ide.shown(before, "image selection [webContent/icons/pet.svg] -> webContent/icons/pet.svg");
    assertTrue(tools.awaitAction("updateModel").toString().contains("pet.svg"));
    tools.action(q("{'kind':'openDecoratorBrowser','elementId':'" + TOOLS + "f0'}"));
    assertTrue(!tools.awaitAction("updateModel").toString().contains("pet.svg"));

    Designer.answer("petstore");
    tools.action(q("{'kind':'openInsertExtension'}"));
    // Choosing petstore asks the page to create a RestClientCall node that carries the extension's
    // id and name.
    assertEquals(JsonParser.parseString(q("{'type':'RestClientCall','id':'5f1d2c3b-0a4e-4f6d-9b7a-1c2d3e4f5a6b','name':'petstore'}")),
            tools.awaitAction("triggerNodeCreation").getAsJsonObject("action").get("args"));
    Designer.answer("Sub");
    tools.action(q("{'kind':'openInsertExtension'}"));
    assertEquals(JsonParser.parseString(q("{'type':'SubProcessCall','pid':'18F0A3C2B1D4E5F7'}")),
            tools.awaitAction("triggerNodeCreation").getAsJsonObject("action").get("args"));
    ide.shown(before, "extension browser [petstore, Sub] -> Sub");

    // System.out is swapped for a buffer that catches the logged status, then restored before the
    // final assertion.
    var out = System.out;
    var log = new ByteArrayOutputStream();
    System.setOut(new PrintStream(log, true));
    tools.action(q("{'kind':'message','severity':'INFO','message':'fine'}"));
    tools.action(q("{'kind':'message','severity':'ERROR','message':'broken'}"));
    ide.runUntil(() -> log.toString().contains("Status ERROR"), "the error logged");
    System.setOut(out);
    // Only the ERROR message is logged; the INFO one is not.
    assertTrue(log.toString().contains("code=0 broken") && !log.toString().contains("fine"), log.toString());

    var clipboard = new Clipboard(ide.display);
    // Setting and then clearing contents leaves the clipboard empty, so the first paste fails with
    // the format message.
    clipboard.setContents(new Object[] {"none"}, new Transfer[] {TextTransfer.getInstance()});
    clipboard.clearContents();
    clipboard.dispose();
    tools.action(q("{'kind':'paste','isOperation':true,'clipboardData':{},'editorContext':{}}"));
    assertTrue(tools.awaitAction("message").toString().contains("Paste clipboard data does not match the process data format."));
    // requestClipboardData on f0 fills the clipboard, so the paste at 100,300 adds a second "Mail"
    // to the model.
    tools.action(q("{'kind':'requestClipboardData','editorContext':{'selectedElementIds':['" + TOOLS + "f0']}}"));
    tools.action(q("{'kind':'paste','isOperation':true,'clipboardData':{},'editorContext':{'lastMousePosition':{'x':100,'y':300}}}"));
    assertEquals(2, tools.awaitAction("updateModel").toString().split("\"Mail\"").length - 1);

    var calls = ide.open("Calls").page();
    calls.action(q("{'kind':'jumpInto','elementId':'" + CALLS + "f2'}"));
    // Caller f2 has no jump target, so jumpInto opens its inscription instead.
    ide.shown(before, "inscription of " + CALLS + "f2 'Unset'");
    calls.action(q("{'kind':'jumpInto','elementId':'" + CALLS + "f0'}"));
    // Jumping from f0 selects Sub's f3 in the Sub page opened earlier.
    assertEquals("[\"" + SUB + "f3\"]", selected(sub));
    // No second editor for Sub.p.json is opened.
    assertEquals(1, ide.workbench.editors().stream().filter(editor -> editor.getEditorInput().getName().equals("Sub.p.json")).count());
  }

  static String selected(IdeClient page) throws Exception
  {
    return page.awaitAction("elementSelected").getAsJsonObject("action").get("selectedElementsIDs").toString();
  }

  static List<String> labels(TreeItem[] items)
  {
    // Flattens the tree depth-first: each item's text is followed by the texts of all its
    // descendants.
    return Arrays.stream(items).flatMap(item -> Stream.concat(Stream.of(item.getText()), labels(item.getItems()).stream())).toList();
  }

  static FilteredTree filteredTree(Control control)
  {
    // Searches the control tree depth-first for a FilteredTree and returns null when there is
    // none.
    return control instanceof FilteredTree tree ? tree : control instanceof Composite composite
            ? Arrays.stream(composite.getChildren()).map(IdeActionsJobsTest::filteredTree).filter(Objects::nonNull).findFirst().orElse(null) : null;
  }

  @Test
  void outlineAndQuickOutlineShowTheElementsAndSelectBothWays() throws Exception
  {
    ide = new IdeEditorHarness();
    var editor = ide.open("Main");
    var outline = (ContentOutlinePage) editor.part().getAdapter(IContentOutlinePage.class);
    outline.createControl(new Shell(ide.display));
    var tree = (Tree) outline.getControl();
    editor.page().action(q("{'kind':'elementSelected','selectedElementsIDs':['" + MAIN + "S10-f3'],'deselectedElementsIDs':[]}"));
    // A diagram selection inside S10 selects the nested item in the outline.
    ide.runUntil(() -> tree.getSelection().length == 1 && tree.getSelection()[0].getText().equals("Validate : Script"), "nested outline selection");
    var expand = new Event();
    // The Expand event targets the third child of the Main item, Check : Sub, so its nested items
    // appear in the labels.
    expand.item = tree.getItem(1).getItem(2);
    tree.notifyListeners(SWT.Expand, expand);
    assertEquals(List.of("processes.Main", "Main", "start.ivp : Start", "Prepare data : Script", "Check : Sub", "in : Embedded Start",
            "Validate : Script", "out : Embedded End", "end : End", "failed : Error Boundary", "The script prepares the data\nthe subprocess checks. : Note"),
            labels(tree.getItems()));
    assertTrue(Arrays.stream(tree.getItem(1).getItems()).allMatch(item -> item.getImage() != null));

    // Item 3 of Main's children is end : End; selecting it in the outline selects f6 in the
    // diagram.
    outline.setSelection(new StructuredSelection(tree.getItem(1).getItem(3).getData()));
    assertEquals("[\"" + MAIN + "f6\"]", selected(editor.page()));
    editor.page().action(q("{'kind':'elementSelected','selectedElementsIDs':['" + MAIN + "f1'],'deselectedElementsIDs':[]}"));
    ide.runUntil(() -> tree.getSelection().length == 1 && tree.getSelection()[0].getText().equals("Prepare data : Script"), "outline selection");

    editor.page().action(q("{'kind':'openQuickOutline'}"));
    ide.runUntil(() -> Arrays.stream(ide.display.getShells()).anyMatch(shell -> filteredTree(shell) != null), "quick outline");
    var filtered = Arrays.stream(ide.display.getShells()).map(IdeActionsJobsTest::filteredTree).filter(Objects::nonNull).findFirst().get();
    // Typing into the filter control alone does not filter the viewer here.
    filtered.getFilterControl().setText("valid");
    // what the filter's refresh job does (workbench jobs run only in a running workbench)
    filtered.getPatternFilter().setPattern(filtered.getFilterControl().getText());
    filtered.getViewer().refresh();
    filtered.getViewer().expandAll();
    assertEquals(List.of("Main", "Check : Sub", "Validate : Script"), labels(filtered.getViewer().getTree().getItems()));
    var quickTree = filtered.getViewer().getTree();
    // Selects Validate, nested two levels under Main. The DefaultSelection event then picks S10-f3
    // in the diagram.
    quickTree.setSelection(quickTree.getItem(0).getItem(0).getItem(0));
    quickTree.notifyListeners(SWT.DefaultSelection, new Event());
    // Reads elementSelected replies until one holds S10-f3, skipping any earlier selections.
    for (String chosen = ""; !chosen.equals("[\"" + MAIN + "S10-f3\"]"); chosen = selected(editor.page()))
    {
    }
  }
}
