package de.beltarix.vimcar.localstorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.fasterxml.jackson.databind.ObjectMapper;

import de.beltarix.vimcar.localstorage.impl.filebased.FilebasedSubscriptionStorage;
import de.beltarix.vimcar.localstorage.impl.filebased.ObjectPreferenceStorage;
import de.beltarix.vimcar.model.Subscription;

import java.util.EnumSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionStorageTest {

    @Test
    public void storedSubscriptionIsReadBackUntilDeleted() {
        Context context = RuntimeEnvironment.getApplication();
        FilebasedSubscriptionStorage storage = new FilebasedSubscriptionStorage(
                new ObjectPreferenceStorage<>(context.getSharedPreferences("single", Context.MODE_PRIVATE),
                        new ObjectMapper(), Subscription.class), Subscription.class);
        Subscription subscription = new Subscription();
        subscription.setCarId(7);
        subscription.setPermissions(EnumSet.of(Subscription.Permission.tripeditor));

        storage.create(subscription);

        assertEquals(7, storage.read().getCarId());
        assertEquals(EnumSet.of(Subscription.Permission.tripeditor), storage.read().getPermissions());
        storage.delete();
        assertNull(storage.read());
    }
}
