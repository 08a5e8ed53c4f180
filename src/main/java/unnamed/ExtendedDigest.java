package unnamed;

/**
 * A Digest that adds no members of its own.
 */
public interface ExtendedDigest extends Digest
{}
