// Stand-in for the diagnose result bean of an outside QR code library (the OBD report library), not the real library.
package obdreport;

import java.util.ArrayList;
import java.util.List;

public class DiagnoseResult {
    long time;
    String vin = "";
    String vciSn = "";
    String countryAndActivatePath = "";
    String licensePlate = "";
    int fuelType, malfunctionIndicator, communicate, errorLightUp, gasReadyStatus, dieselReadyStatus, mileage,
            checkResult, needRecheck, recheckResult, recheckContent;
    List<String> dtcCode = new ArrayList<>();

    public void setTime(long v) { time = v; }
    public void setVin(String v) { vin = v; }
    public void setFuelType(int v) { fuelType = v; }
    public void setMalfunctionIndicator(int v) { malfunctionIndicator = v; }
    public void setCommunicate(int v) { communicate = v; }
    public void setErrorLightUp(int v) { errorLightUp = v; }
    public void setGasReadyStatus(int v) { gasReadyStatus = v; }
    public void setDieselReadyStatus(int v) { dieselReadyStatus = v; }
    public void setMileage(int v) { mileage = v; }
    public void setCheckResult(int v) { checkResult = v; }
    public void setNeedRecheck(int v) { needRecheck = v; }
    public void setRecheckResult(int v) { recheckResult = v; }
    public void setRecheckContent(int v) { recheckContent = v; }
    public void setVciSn(String v) { vciSn = v; }
    public void setCountryAndActivatePath(String v) { countryAndActivatePath = v; }
    public void setLicensePlate(String v) { licensePlate = v; }
    public void setDtcCode(List<String> v) { dtcCode = v; }

    @Override
    public String toString() {
        return QrcodeContentGenerator.generate(this);
    }
}
