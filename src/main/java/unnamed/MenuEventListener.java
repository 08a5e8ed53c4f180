package unnamed;

/**
 * Adds no members of its own; a listener is just a MenuEventSource.
 */
public interface MenuEventListener extends Digest
{}
