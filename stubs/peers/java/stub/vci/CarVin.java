// Stand-in (not the real device): the VIN read of the VCI box, as the car on its OBD port would answer it.
package stub.vci;

import com.jallalor.mds.sdk.protocol.DataItem;
import com.jallalor.mds.sdk.vinc.IntelligentDiagnosisPresenter;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

public class CarVin {

    /** The box answers a VIN read (request item "VIN") with the VIN of the car plugged in. */
    public static void plugIn(VciBox box, String vin) {
        box.on(IntelligentDiagnosisPresenter.READ_VIN, request -> {
            String id = new String(request.get(0).getId().getData(), StandardCharsets.UTF_8);
            return "VIN".equals(id) ? Collections.singletonList(new DataItem(
                    "VIN".getBytes(StandardCharsets.UTF_8), vin.getBytes(StandardCharsets.UTF_8))) : null;
        });
    }
}
