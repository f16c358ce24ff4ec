package com.lorvinex.taogg;

import com.lorvinex.taogg.utils.AppUtils;
import com.lorvinex.taogg.utils.TimeUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;

/**
 * Helpers no screen reaches today (plain JUnit, no Android needed): number to Chinese numerals
 * (AppUtils.number2hanzi), a file's MD5 (AppUtils.getFileMD5) and the database date pattern
 * (TimeUtils.DB_DATA_FORMAT).
 */
public class UtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** 11..19 take the short form 十几; after a higher place the 一 of 一十几 stays. */
    @Test
    public void numbersInChineseUseTheShortTens() {
        assertEquals("十二", AppUtils.number2hanzi(12));
        assertEquals("十九", AppUtils.number2hanzi(19));
        assertEquals("一百一十五", AppUtils.number2hanzi(115));
    }

    /** A file whose MD5 starts with a zero nibble still gives the full 32 hex digits. */
    @Test
    public void fileMd5KeepsLeadingZeros() throws Exception {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        byte[] content;
        byte[] digest;
        // Tries "goods-0", "goods-1", … until the digest's first nibble is zero, so its hex form
        // starts with '0'. A conversion that drops leading zeros would give 31 digits. About one
        // try in 16 matches.
        int i = 0;
        do {
            content = ("goods-" + i++).getBytes(StandardCharsets.UTF_8);
            digest = md5.digest(content);
        } while ((digest[0] & 0xf0) != 0);
        File file = folder.newFile("poster.jpg");
        Files.write(file.toPath(), content);

        StringBuilder expected = new StringBuilder();
        for (byte b : digest) {
            // %02x pads every byte to two digits, for example 0x0a to "0a", giving 32 in all.
            expected.append(String.format("%02x", b));
        }
        assertEquals(expected.toString(), AppUtils.getFileMD5(file));
    }

    /** A date after January keeps its day of month through the database pattern, both ways. */
    @Test
    public void dbDatePatternKeepsTheDayOfMonth() {
        Calendar c = Calendar.getInstance();
        // Clears the milliseconds as well. Otherwise the parsed date, which has none, would not
        // equal this one.
        c.clear();
        // Calendar months count from 0, so MARCH is 2, while the formatted string must read 03.
        c.set(2024, Calendar.MARCH, 5, 14, 20, 30);
        Date date = c.getTime();

        assertEquals("2024-03-05 14:20:30", TimeUtils.formatDate(date, TimeUtils.DB_DATA_FORMAT));
        assertEquals(date, TimeUtils.parseDate("2024-03-05 14:20:30", TimeUtils.DB_DATA_FORMAT));
    }
}
