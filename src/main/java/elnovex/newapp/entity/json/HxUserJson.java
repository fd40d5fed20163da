/*
 * Adds no fields; only the inherited BaseJSON message is read.
 */
package elnovex.newapp.entity.json;

public class HxUserJson extends BaseJSON {
}
