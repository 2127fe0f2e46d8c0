package app.poem;

public class TextureItem {

    public TextureItem(int id, String name, String fileName) {
    }
}
