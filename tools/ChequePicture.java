// Makes the sample cheque picture of the cheque scanning from text (ChequeScanningTest and the start's
// `camera FILE` use it): java tools/ChequePicture.java src/test/resources/cheque.jpg
// A 1280x960 camera picture, held as CameraActivity's frame asks: the two red squares in the panel's square frames,
// the two code lines and the beneficiary box where CheckRects puts them (1 unit = square distance / 4.5 = 40 px).
import java.awt.*;
import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;

public class ChequePicture {
    static final String ACCOUNT = "1177301699990000", BENEFICIARY = "Teszt Tamás", NARRATION = "12345", SUM = "00004200";

    public static void main(String[] args) throws Exception {
        BufferedImage img = new BufferedImage(1280, 960, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 1280, 960);
        g.setColor(new Color(220, 20, 20));
        g.fillRect(761, 808, 48, 48);
        g.fillRect(941, 808, 48, 48);
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 48));
        g.drawString(line(NARRATION, SUM, "606", "51"), 138, 717); // top line, unit box y 669-729: code, narration, sum, technical code
        g.drawString(line(ACCOUNT, "606"), 138, 781);               // bottom line, y 733-793: code, account
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 34));
        g.drawString(ACCOUNT.substring(0, 8) + "-" + ACCOUNT.substring(8), 148, 527); // beneficiary box x 128-608, y 457-637
        g.drawString(BENEFICIARY, 148, 600);
        ImageIO.write(img, "jpg", new File(args[0]));
    }

    /** "<code> <field> ...": the code is CheckUtil's check sum of the fields' digits. */
    static String line(String... fields) {
        int[] next = {0, 9, 4, 6, 8, 2, 7, 1, 3, 5, 0, 9, 4, 6, 8, 2, 7, 1, 3};
        String[] codes = {"09", "90", "81", "72", "63", "54", "45", "36", "27", "18"};
        int c = 0;
        for (char d : String.join("", fields).toCharArray()) c = next[d - '0' + c];
        return "<" + codes[c] + "> <" + String.join("> <", fields) + ">";
    }
}
