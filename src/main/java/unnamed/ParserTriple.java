/*
 * Bundles a Parser, Encoder and Validator in final fields; the constructor takes parser first,
 * then encoder, then validator.
 */
package unnamed;

public final class ParserTriple {
    public final Encoder encoder;
    public final Parser parser;
    public final Validator validator;
    
    public ParserTriple(
        final Parser parser,
        final Encoder encoder,
        final Validator validator) {
        this.parser = parser;
        this.encoder = encoder;
        this.validator = validator;
    }
}
