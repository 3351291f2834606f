// The start (the host's part only): brings up the stand-in back end and runs the app in Robolectric
// as a phone would, reading one action a line from standard input and printing the screen after
// each. Actions: tap V, type V TEXT, ime V, item V N, swipe V [DX] DY, touch V X Y, back, grant, deny,
// camera FILE, pick FILE, see PLATE, shot FILE. V is a view's id name, or its text or hint.
package stubs;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class Start {

    public static void main(String[] args) {
        System.exit(new JUnitCore().run(Session.class).wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Session {
        @Test
        public void run() throws Exception {
            Phone phone = new Phone();
            System.out.print(phone.screen());
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            String line;
            while (!phone.exited && (line = in.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty()) {
                    continue;
                }
                System.out.println("> " + line);
                try {
                    act(phone, line);
                } catch (Exception e) {
                    System.out.println("! " + e);
                }
                System.out.print(phone.screen());
            }
        }
    }

    static void act(Phone phone, String line) throws Exception {
        String[] w = line.split(" ");
        String rest = line.substring(w[0].length()).trim();
        switch (w[0]) {
            case "tap": phone.tap(rest); break;
            case "type": phone.type(w[1], line.substring(line.indexOf(w[1]) + w[1].length()).trim()); break;
            case "ime": phone.ime(rest); break;
            case "item": phone.item(but(rest, 1), Integer.parseInt(w[w.length - 1])); break;
            case "swipe":
                if (w.length > 3 && w[w.length - 2].matches("-?\\d+")) {
                    phone.swipe(but(rest, 2), Integer.parseInt(w[w.length - 2]), Integer.parseInt(w[w.length - 1]));
                } else {
                    phone.swipe(but(rest, 1), Integer.parseInt(w[w.length - 1]));
                }
                break;
            case "touch": phone.touch(but(rest, 2), Float.parseFloat(w[w.length - 2]), Float.parseFloat(w[w.length - 1])); break;
            case "back": phone.back(); break;
            case "grant": phone.answer(true); break;
            case "deny": phone.answer(false); break;
            case "camera": phone.picture(true, rest); break;
            case "pick": phone.picture(false, rest); break;
            case "see": phone.see(rest); break;
            case "shot": phone.shot(rest); break;
            default: throw new IllegalArgumentException("unknown action " + w[0]);
        }
    }

    /** The text without its last n words. */
    private static String but(String text, int n) {
        String[] w = text.split(" ");
        return String.join(" ", java.util.Arrays.copyOf(w, w.length - n));
    }
}
