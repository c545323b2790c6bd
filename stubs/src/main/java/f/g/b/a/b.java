// Stand-in for the QR content generator of an outside QR code library (f.g.b.a.b), not the real library.
package f.g.b.a;

public class b {
    /** Joins the result's fields, in a fixed order, with '|'; the fault codes with ','. */
    public static String a(a r) {
        return r.time + "|" + r.vin + "|" + r.fuelType + "|" + r.malfunction + "|" + r.communicate + "|"
                + r.errorLight + "|" + r.gasReady + "|" + r.dieselReady + "|" + r.mileage + "|" + r.checkResult
                + "|" + r.needRecheck + "|" + r.recheckResult + "|" + r.recheckContent + "|" + r.vciSn + "|"
                + r.countryPath + "|" + r.plate + "|" + String.join(",", r.dtc);
    }
}
