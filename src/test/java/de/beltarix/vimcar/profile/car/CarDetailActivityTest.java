/*
 * Opens the car screen from the profile's garage entry, saves it with a typed plate, then inspects
 * the car entities in the account stub. save() fills the plate, taps save and runs the main
 * looper. The test then waits for the screen to finish, which marks a completed save. The second
 * test first rewrites the stored car with server id 0, so saving must create a new server car
 * instead of updating the existing one. It also checks that an empty plate keeps the screen open.
 */
package de.beltarix.vimcar.profile.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.vimcar.spots.R;

import de.beltarix.vimcar.TestApp;
import de.beltarix.vimcar.di.DI;
import de.beltarix.vimcar.localstorage.util.CrudStorage;
import de.beltarix.vimcar.model.Car;
import de.beltarix.vimcar.widgets.TextLabeledEditText;

import java.util.Collections;
import java.util.List;

import org.hashids.VimcarHashId;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServers;

/** The car screen from the profile: plate required, odometer total, account id; saved on the server. */
@RunWith(RobolectricTestRunner.class)
public class CarDetailActivityTest {

    @Before
    public void setUp() {
        TestApp.reset();
    }

    private static Activity openCar(Activity tripList) {
        TestApp.drawer(tripList, "Mein Profil").findViewById(R.id.itemGarageCar).performClick();
        // Every caller treats the activity obtained after the tap as the car screen.
        return TestApp.next();
    }

    private static void save(Activity car, String plate) {
        ((TextLabeledEditText) car.findViewById(R.id.editLicensePlate)).setText(plate);
        TestApp.withText(car, "Speichern").performClick();
        TestApp.idle();
    }

    private static List<ObjectNode> serverCars() {
        return StubServers.account().entities(TestApp.EMAIL, "car");
    }

    @Test
    public void newPlateIsSavedOnTheServer() {
        Activity car = openCar(TestApp.signIn());
        // 45230 km at the first reading plus the trips' 125 km; the user id as hash.
        assertTrue(TestApp.texts(car).containsAll(List.of("Volkswagen Golf", "B-MM 1001", "45355",
                VimcarHashId.encode(1001))));

        save(car, "B-XY 123");
        TestApp.waitFor(car::isFinishing);
        // There is still one server car, so the edit updated the existing entity.
        assertEquals(1, serverCars().size());
        assertEquals("B-XY 123", serverCars().get(0).at("/payload/licencePlate").asText());
        // Fields not edited on this screen, such as the model name, must survive the save.
        assertEquals("Golf", serverCars().get(0).at("/payload/modelName").asText());
    }

    @Test
    public void emptyPlateIsRefusedAndACarWithoutServerIdIsCreated() {
        Activity tripList = TestApp.signIn();
        CrudStorage<Car> cars = DI.from(tripList).localStorage().cars();
        Car unsent = cars.readAll().get(0);
        // The altered car is written back with replaceAll before the car screen opens, so the
        // screen works with server id 0.
        unsent.setServerId(0);
        cars.replaceAll(Collections.singletonList(unsent));
        Activity car = openCar(tripList);

        save(car, "");
        EditText plate = car.findViewById(R.id.editLicensePlate).findViewById(R.id.editText);
        // The error sits on the inner EditText of the labeled field, hence the second
        // findViewById.
        assertEquals("Darf nicht leer sein", String.valueOf(plate.getError()));
        TestApp.idleFor(1000);
        // A second of idle time without finishing shows that the refusal holds and that no late
        // close follows.
        assertFalse(car.isFinishing());

        save(car, "P-AB 42");
        TestApp.waitFor(car::isFinishing);
        // There are two server cars: the car with server id 0 was created anew, and the first one,
        // still carrying the original plate, was left alone.
        assertEquals(2, serverCars().size());
        assertEquals("P-AB 42", serverCars().get(1).at("/payload/licencePlate").asText());
        assertEquals("B-MM 1001", serverCars().get(0).at("/payload/licencePlate").asText());
    }
}
