/*
 * Converts values of one described type to and from an encoder and decoder.
 */
package unnamed;

public interface ResultAdapter {
  void writeResult(ValueEncoder encoder, Object value);

  Object readValue(ValueDecoder decoder);

  TypeDescriptor getDescriptor();

}
