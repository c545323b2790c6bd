// Stand-in for the QR content generator of an outside QR code library (the OBD report library), not the real library.
package obdreport;

public class QrcodeContentGenerator {
    /** Joins the result's fields, in a fixed order, with '|'; the fault codes with ','. */
    public static String generate(DiagnoseResult r) {
        return r.time + "|" + r.vin + "|" + r.fuelType + "|" + r.malfunctionIndicator + "|" + r.communicate + "|"
                + r.errorLightUp + "|" + r.gasReadyStatus + "|" + r.dieselReadyStatus + "|" + r.mileage + "|"
                + r.checkResult + "|" + r.needRecheck + "|" + r.recheckResult + "|" + r.recheckContent + "|" + r.vciSn
                + "|" + r.countryAndActivatePath + "|" + r.licensePlate + "|" + String.join(",", r.dtcCode);
    }
}
