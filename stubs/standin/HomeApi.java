// Stand-in for the vendor's advert pictures on the home screen (http://manager.vendor.example:6062/images/
// phonepicture/ad0.png ... ad4.png): five plain pictures generated here, one solid colour each.
package standin;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

class HomeApi {

    static final int ADS = 5, WIDTH = 320, HEIGHT = 120;

    static void register() {
        for (int i = 0; i < ADS; i++) {
            StandInServer.file("/images/phonepicture/ad" + i + ".png",
                    picture(new Color(Color.HSBtoRGB(i / (float) ADS, 0.5f, 0.8f))));
        }
    }

    private static byte[] picture(Color c) {
        BufferedImage img = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < WIDTH; x++) for (int y = 0; y < HEIGHT; y++) img.setRGB(x, y, c.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
