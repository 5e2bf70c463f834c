/**
 * Stand-in support, not part of any SDK: the bid prices that the ad-network stand-ins
 * (Mintegral BidManager, Bigo getBid, Pangle media extra) put on their bids, read from the plain
 * settings file stubs/ad-prices.properties (unit id = price; "default" for the others). The file
 * is found at the path of the system property stub.prices, else at stubs/ad-prices.properties.
 */
package stubsupport;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class StubPrices {
    private static Properties prices;

    private StubPrices() {
    }

    public static synchronized double price(String unitId) {
        if (prices == null) {
            prices = new Properties();
            String path = System.getProperty("stub.prices", "stubs/ad-prices.properties");
            try (InputStream in = new FileInputStream(path)) {
                prices.load(in);
            } catch (IOException ignored) {
                // no file: every bid is priced 0
            }
        }
        String v = prices.getProperty(unitId == null ? "" : unitId, prices.getProperty("default", "0"));
        return Double.parseDouble(v.trim());
    }
}
