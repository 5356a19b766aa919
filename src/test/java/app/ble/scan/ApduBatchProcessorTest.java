package app.ble.scan;

import com.assaabloy.mobilekeys.api.MigrationException;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** J42: a batch of steps reports its pending ones, and a failed step ends it. */
public class ApduBatchProcessorTest {
    private final List<Event> events = new ArrayList<>();
    private final EventDispatcher dispatcher = (EventDispatcher) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {EventDispatcher.class}, (proxy, method, args) -> {
                if (method.getName().equals("onEvent")) events.add((Event) args[0]);
                return null;
            });

    static class Step implements ResourceHandler {
        private final Status status;

        Step(Status status) {
            this.status = status;
        }

        @Override
        public Status getStatus() {
            return status;
        }
    }

    @Test
    public void pendingStepsAreReportedAndTheCallbackToldOfTheEnd() {
        boolean[] completed = new boolean[1];
        List<ResourceHandler> steps = Arrays.asList(new Step(ResourceHandler.Status.READY), new Step(ResourceHandler.Status.PENDING),
                new EndpointChecker(new KeyMetadata("endpoint", Long.MAX_VALUE)), new Step(ResourceHandler.Status.PENDING));
        assertTrue(new ApduBatchProcessor(steps, dispatcher, () -> completed[0] = true).execute().complete());
        assertTrue(completed[0]);
        assertEquals(1, events.size());
        assertEquals(Event.EventType.STRING_LIST, events.get(0).getCategory());
        assertEquals(Arrays.asList("Step", "Step"), events.get(0).getAttributes().values().iterator().next());
    }

    @Test
    public void failedStepOrUnusableEndpointEndsTheBatch() {
        try {
            new ApduBatchProcessor(Arrays.asList(new Step(ResourceHandler.Status.PENDING), new Step(ResourceHandler.Status.FAILED)), dispatcher, null).execute();
            fail();
        } catch (MigrationException e) {
            assertEquals(Event.EventType.LIST_QUERY, events.get(0).getCategory());
        }
        try {
            new ApduBatchProcessor(Arrays.asList(new EndpointChecker(new KeyMetadata("endpoint", 0))), dispatcher, null).execute();
            fail();
        } catch (MigrationException e) {
            assertTrue(e.getCause() instanceof ApiException);
        }
    }
}
