import javax.microedition.lcdui.Image;

/**
 * Scales an image to a given width and height by nearest-neighbour sampling, used to stretch the
 * bottom bar across the screen.
 */
public final class ImageResizer {

    public static Image resize(Image source, int width, int height) {

        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();

        int[] sourcePixels = new int[sourceWidth * sourceHeight];
        source.getRGB(sourcePixels, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);

        // Each target pixel takes the source pixel at x * sourceWidth / width, rounded down. A
        // 10-pixel row stretched to 40 repeats each pixel 4 times, and alpha is kept.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++)
        for (int x = 0; x < width; x++)
        pixels[y * width + x] = sourcePixels[(y * sourceHeight / height) * sourceWidth + x * sourceWidth / width];

        return Image.createRGBImage(pixels, width, height, true);
    }

}
