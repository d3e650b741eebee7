/*
 * Builds a console editor on top of SMCConsole by supplying its own look and feel, localized
 * console and about titles, and an EditorConsoleManager through protected methods. Startup is
 * handed to BaseConsoleOptionsManager.
 */
package com.sun.management.viperimpl.console.editor;

import com.sun.management.viper.console.VConsoleManager;
import com.sun.management.viperimpl.console.BaseConsoleOptionsManager;
import com.sun.management.viperimpl.console.editor.lf.SMCEditorLF;
import com.sun.management.viperimpl.console.gui.SMCConsole;
import com.sun.management.viperimpl.util.ImplResourceManager;

public class SMCEditor extends SMCConsole {
  protected void installLookAndFeel() {
    super.setLookAndFeel(new SMCEditorLF());
  }
  
  protected String getMyConsoleTitle() {
      return ImplResourceManager.getString("Solaris Management Console Editor");
  }
  
  protected String getMyAboutTitle() {
      return ImplResourceManager.getString("About Solaris Management Console Editor");
  }
  
  protected VConsoleManager getMyManager() {
      return new EditorConsoleManager();
  }
  
  public static void main (String args[]) {
      // Puts "edit" in front of the caller's arguments, so {"-v"} becomes {"edit", "-v"}. The new
      // array is one slot longer than args, and the copy starts at index 1.
      String[] editArgs = new String[args.length + 1];
      editArgs[0] = "edit";
      System.arraycopy(args, 0, editArgs, 1, args.length);
      BaseConsoleOptionsManager.main(editArgs);
  }
}
