// Makes the placeholder drawables in src/main/res/drawable: one solid shape each, a word on the
// button images, colours that tell the states apart. Run from the project root:
//   java tools/MakeDrawables.java
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;

/**
 * Renders each row of ITEMS into a PNG in the drawable folder, one image per row, overwriting any
 * file of the same name. For each row, main parses the size and hex colours, paints one shape,
 * then optionally centres a bold word that is shrunk to fit. Each image is transparent ARGB, so
 * only the painted shape shows. A malformed row stops the run with an exception, and the files
 * already written for earlier rows are kept.
 */
public class MakeDrawables {
	// name, width, height, shape (r rectangle, o rounded, c circle, f frame), fill, text colour, word
	static final String[][] ITEMS = {
		{"article_bw_bg_day", "48", "48", "r", "F5F0E6", "", ""},
		{"article_bw_bg_night", "48", "48", "r", "303030", "", ""},
		{"article_bw_divider_day", "48", "2", "r", "C8C8C8", "", ""},
		{"article_bw_divider_night", "48", "2", "r", "5A5A5A", "", ""},
		{"article_day_btn", "72", "40", "o", "FFE9A0", "333333", "Day"},
		{"article_night_btn", "72", "40", "o", "27306A", "FFFFFF", "Night"},
		{"back_btn", "72", "40", "o", "DDDDDD", "222222", "Back"},
		{"back_btn_night", "72", "40", "o", "444444", "FFFFFF", "Back"},
		{"banner", "96", "48", "r", "2F6DB5", "", ""},
		{"banner_night", "96", "48", "r", "1C2C44", "", ""},
		{"big_btn_h", "56", "40", "o", "F0A030", "FFFFFF", "A+"},
		{"big_btn_night_h", "56", "40", "o", "9A5E10", "FFFFFF", "A+"},
		{"big_text_btn", "56", "40", "o", "E6E6E6", "222222", "A+"},
		{"big_text_btn_night", "56", "40", "o", "3A3A3A", "EEEEEE", "A+"},
		{"bind_tuijian_close", "64", "32", "o", "B0B0B0", "FFFFFF", "OFF"},
		{"bind_tuijian_open", "64", "32", "o", "3CA55C", "FFFFFF", "ON"},
		{"buzzwords_bg_1", "48", "48", "r", "F7C6C6", "", ""},
		{"buzzwords_bg_2", "48", "48", "r", "F9DDB0", "", ""},
		{"buzzwords_bg_3", "48", "48", "r", "F4F1A8", "", ""},
		{"buzzwords_bg_4", "48", "48", "r", "C6EBC0", "", ""},
		{"buzzwords_bg_5", "48", "48", "r", "BFDDF5", "", ""},
		{"buzzwords_bg_6", "48", "48", "r", "DCCBF2", "", ""},
		{"check_e", "32", "32", "f", "888888", "", ""},
		{"check_ed", "32", "32", "c", "3CA55C", "", ""},
		{"comment_btn", "88", "40", "o", "DDDDDD", "222222", "Comment"},
		{"comment_btn_night", "88", "40", "o", "444444", "FFFFFF", "Comment"},
		{"fav_btn", "64", "40", "o", "DDDDDD", "222222", "Fav"},
		{"fav_btn_night", "64", "40", "o", "444444", "FFFFFF", "Fav"},
		{"faved_btn", "64", "40", "o", "F2C230", "222222", "Faved"},
		{"faved_btn_night", "64", "40", "o", "8C6E10", "FFFFFF", "Faved"},
		{"layout_bg", "48", "48", "r", "F2F2F2", "", ""},
		{"listitem_comment_divider", "48", "2", "r", "DDDDDD", "", ""},
		{"listitem_flag_hot", "40", "20", "o", "E03C31", "FFFFFF", "HOT"},
		{"listitem_flag_new", "40", "20", "o", "F08A24", "FFFFFF", "NEW"},
		{"load_h", "14", "14", "c", "2F6DB5", "", ""},
		{"load_n", "14", "14", "c", "C8C8C8", "", ""},
		{"main_part_1_n", "96", "48", "r", "E8E8E8", "222222", "World"},
		{"main_part_2_n", "96", "48", "r", "E8E8E8", "222222", "Words"},
		{"main_part_3_n", "96", "48", "r", "E8E8E8", "222222", "Trend"},
		{"main_part_4_n", "96", "48", "r", "E8E8E8", "222222", "Gossip"},
		{"main_part_5_n", "96", "48", "r", "E8E8E8", "222222", "Weibo"},
		{"middle_h", "56", "40", "o", "F0A030", "FFFFFF", "A"},
		{"pic_fav_btn", "64", "40", "o", "DDDDDD", "222222", "Fav"},
		{"pic_faved_btn", "64", "40", "o", "F2C230", "222222", "Faved"},
		{"second_banner_move", "96", "6", "r", "2F6DB5", "", ""},
		{"share_btn", "72", "40", "o", "DDDDDD", "222222", "Share"},
		{"share_btn_night", "72", "40", "o", "444444", "FFFFFF", "Share"},
		{"small_btn_h", "56", "40", "o", "F0A030", "FFFFFF", "A-"},
		{"small_btn_night_h", "56", "40", "o", "9A5E10", "FFFFFF", "A-"},
		{"small_text_btn", "56", "40", "o", "E6E6E6", "222222", "A-"},
		{"small_text_btn_night", "56", "40", "o", "3A3A3A", "EEEEEE", "A-"},
		{"st_botton_bg", "48", "48", "r", "FAFAFA", "", ""},
		{"st_center_bg", "48", "48", "r", "FFFFFF", "", ""},
		{"toolbar", "96", "48", "r", "E0E0E0", "", ""},
		{"toolbar_night", "96", "48", "r", "333333", "", ""},
		{"help_1", "240", "400", "r", "CFE3F7", "1F3A5F", "Guide 1"},
		{"help_2", "240", "400", "r", "D5F0D2", "1F4A1F", "Guide 2"},
		{"help_3", "240", "400", "r", "F7E3C9", "5F3A1F", "Guide 3"},
		{"d_selector", "48", "48", "r", "FFFFFF", "", ""},
		{"s_selector", "48", "48", "r", "EEF3F8", "", ""},
	};

	public static void main(String[] args) throws Exception {
		// The path is relative, so the images land in the right place only when the tool is run
		// from the project root.
		File dir = new File("src/main/res/drawable");
		// The result is ignored; if the folder already exists, nothing changes.
		dir.mkdirs();
		for (String[] it : ITEMS) {
			int w = Integer.parseInt(it[1]), h = Integer.parseInt(it[2]);
			BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = img.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			// The hex value has no alpha digits, and the single-int Color constructor makes it
			// fully opaque.
			g.setColor(new Color(Integer.parseInt(it[4], 16)));
			switch (it[3]) {
			// The corner arc is half the height, so a 72x40 button gets 20-pixel arcs.
			case "o": g.fillRoundRect(0, 0, w, h, h / 2, h / 2); break;
			// With width and height one pixel smaller, a 14x14 dot is drawn as a 13x13 oval and
			// stays within the last pixel row and column.
			case "c": g.fillOval(0, 0, w - 1, h - 1); break;
			// A 3-pixel stroke is centred on the path, so inset 2 it spans 0.5 to 30.5 on a
			// 32-pixel image; the inside stays transparent.
			case "f": g.setStroke(new java.awt.BasicStroke(3)); g.drawRect(2, 2, w - 5, h - 5); break;
			// Every code that is not o, c or f, including r, fills the whole image.
			default: g.fillRect(0, 0, w, h);
			}
			// The text colour is parsed only when a word exists, so rows with an empty colour
			// field never reach parseInt.
			if (!it[6].isEmpty()) {
				g.setColor(new Color(Integer.parseInt(it[5], 16)));
				// The starting size is half the height minus 2, capped at 28 and raised to at
				// least 9: h=40 gives 18, h=20 gives 9 and h=400 gives 28.
				int size = Math.max(9, Math.min(h / 2 - 2, 28));
				g.setFont(new Font("DejaVu Sans", Font.BOLD, size));
				// The loop keeps a 4-pixel margin on each side, so "Comment" on an 88-wide button
				// must fit in 80. It stops at size 8 even if the word still overflows.
				while (g.getFontMetrics().stringWidth(it[6]) > w - 8 && size > 8) {
					g.setFont(new Font("DejaVu Sans", Font.BOLD, --size));
				}
				FontMetrics fm = g.getFontMetrics();
				// The baseline is the top of a vertically centred text box plus the ascent, which
				// keeps the glyphs centred rather than sitting on the midline.
				g.drawString(it[6], (w - fm.stringWidth(it[6])) / 2, (h - fm.getHeight()) / 2 + fm.getAscent());
			}
			// The graphics context is released before writing, once all drawing for this image is
			// done.
			g.dispose();
			ImageIO.write(img, "png", new File(dir, it[0] + ".png"));
		}
	}
}
