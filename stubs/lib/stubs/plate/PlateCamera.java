package stubs.plate;

/**
 * Stand-in for the plate-recognition engine and the phone's camera (a device, absent here).
 * The host (the start's "see PLATE" action, tests) sets what the camera points at; the engine
 * reads that plate. It takes the device code and the device-model flag the app hands it, and
 * checks neither.
 */
public class PlateCamera {
    /** The plate in front of the camera, or null when it sees none. */
    public static volatile String seen;

    public final String devcode;
    public final boolean isPLKTL01H;

    public PlateCamera(String devcode, boolean isPLKTL01H) {
        this.devcode = devcode;
        this.isPLKTL01H = isPLKTL01H;
    }

    /** Reads the current frame: the plate seen, or null. */
    public String recognize() {
        return seen;
    }
}
