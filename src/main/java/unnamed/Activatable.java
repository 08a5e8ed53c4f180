/*
 * Contract for screens that act on a chosen menu node through activate.
 */
package unnamed;

public interface Activatable {
   void activate(MenuNode node);
}
