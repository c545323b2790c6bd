// Stand-in for the diagnose result bean of an outside QR code library (f.g.b.a.a), not the real library.
package f.g.b.a;

import java.util.ArrayList;
import java.util.List;

public class a {
    long time;
    String vin = "";
    String vciSn = "";
    String countryPath = "";
    String plate = "";
    int fuelType, malfunction, communicate, errorLight, gasReady, dieselReady, mileage, checkResult,
            needRecheck, recheckResult, recheckContent;
    List<String> dtc = new ArrayList<>();

    public void u(long v) { time = v; }
    public void H(String v) { vin = v; }
    public void D(int v) { fuelType = v; }
    public void B(int v) { malfunction = v; }
    public void A(int v) { communicate = v; }
    public void C(int v) { errorLight = v; }
    public void y(int v) { gasReady = v; }
    public void v(int v) { dieselReady = v; }
    public void w(int v) { mileage = v; }
    public void t(int v) { checkResult = v; }
    public void z(int v) { needRecheck = v; }
    public void F(int v) { recheckResult = v; }
    public void E(int v) { recheckContent = v; }
    public void G(String v) { vciSn = v; }
    public void r(String v) { countryPath = v; }
    public void s(String v) { plate = v; }
    public void x(List<String> v) { dtc = v; }

    @Override
    public String toString() {
        return b.a(this);
    }
}
