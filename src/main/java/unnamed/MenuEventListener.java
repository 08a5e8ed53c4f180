package unnamed;

/**
 * Adds no members of its own; a listener is just a Digest.
 */
public interface MenuEventListener extends Digest
{}
