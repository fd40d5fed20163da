/*
 * Adds nothing to BaseJSON; HouseListJSON builds on it.
 */
package elnovex.newapp.entity.json;

public class PageJSON extends BaseJSON {
}
