/*
 * Reuses one list for every menu level: populate empties it, makes it current, appends a row for
 * each child of the given node, then sets the node's title and makes the node its command
 * listener. populateParent steps one level up. Of the four commands, only Back is attached here.
 */
package unnamed;

import anywhere.Anywhere;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

/**
 * Implicit list that shows one MenuNode's children. The node itself becomes the command
 * listener.
 */
public final class MenuList extends List {
   public Display display = null;
   public final Command backCommand = new Command("Back", Command.BACK, 0);
   public final Command helpCommand = new Command("HELP", Command.SCREEN, 1);
   public final Command exitCommand = new Command("EXIT", Command.EXIT, 3);
   public final Command settingsCommand = new Command("Settings", Command.SCREEN, 2);
   public String helpFileName = null;

   public final void populate(MenuNode node) {
      this.deleteAll();
      Anywhere.setDisplay(this);

      // Rows follow node.children order, so a selected index equals the child's position in that
      // vector.
      for(int i = 0; i < node.children.size(); ++i) {
         MenuNode child = (MenuNode)node.children.elementAt(i);
         Image icon = null;
         // iconPath names an image resource. If loading fails, the row is still
         // added, without an icon.
         if (child.iconPath != null) {
            // Only IOException is caught here.
            try {
               icon = Image.createImage(child.iconPath);
            } catch (IOException e) {
               e.printStackTrace();
               System.out.println("error creating image for  " + child.iconPath + " :error: " + e.getMessage());
            }
         }

         this.append(child.title, icon);
      }

      this.setTitle(node.title);
      this.setCommandListener(node);
   }

   public final void populateParent(MenuNode node) {
      if (node.parent == null) {
         // At the root the list stays as it is.
         return;
      }

      this.populate(node.parent);
   }

   public final void deleteAll() {
      // The count is fixed at the start; deleting index 0 that many times empties the list, so
      // three rows take three deletes.
      for(int i = this.size(); i > 0; --i) {
         this.delete(0);
      }

   }

   public MenuList(Display disp, Displayable parent) {
      // The title stays "Untitled" until populate sets one.
      super("Untitled", List.IMPLICIT);
      this.display = disp;
      this.addCommand(this.backCommand);
   }
}
