/*
 * Plain holder for one texture entry: a numeric id, a name and a file name.
 */
package app.poem;

public class TextureItem {

    public int id;
    public String name;
    public String fileName;

    public TextureItem(int id, String name, String fileName) {
        this.id = id;
        this.name = name;
        this.fileName = fileName;
    }
}
