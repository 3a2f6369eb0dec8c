/*
 * Checks the table model that lists recorded HTTP exchanges: lookups outside the rows, column -1
 * returning the exchange itself, and a text filter that hides rows without dropping them. The last
 * two tests race real threads against the model, checking that the row index handed to each
 * request holds that request's exchange and that a counted row is never empty. Because they depend
 * on thread timing, a fault in the model may show only on some runs.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import io.netty.handler.codec.http.DefaultFullHttpRequest;
import io.netty.handler.codec.http.HttpMethod;
import io.netty.handler.codec.http.HttpVersion;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class EntryTableModelTest {

	/**
	 * The test passes only if the final lookup of column 9 throws, and only after every earlier
	 * assertion has held.
	 */
	@Test(expected = UnsupportedOperationException.class)
	public void rowsOutOfRangeGiveNullAndColumnMinusOneTheExchange() {
		EntryTableModel model = new EntryTableModel();
		HttpTransaction exchange = TestSupport.exchange("GET", "http://host/page", 200);
		// addEntry returns the new row's index, 0 for the first entry.
		assertEquals(0, model.addEntry(exchange));
		assertNull(model.getValueAt(1, 1));
		assertNull(model.getValueAt(-1, 1));
		assertSame(exchange, model.getValueAt(0, -1));
		// Column 0 has an empty header and column 1 is Code.
		assertEquals("", model.getColumnName(0));
		assertEquals("Code", model.getColumnName(1));
		model.getValueAt(0, 9);
	}

	@Test
	public void anEntryTheFilterHidesIsKeptForLater() {
		EntryTableModel model = new EntryTableModel();
		// With the filter set, an entry whose path lacks /keep gets -1 from addEntry but is still
		// stored.
		model.applyFilter("/keep");
		assertEquals(-1, model.addEntry(TestSupport.exchange("GET", "http://host/drop", 200)));
		assertEquals(0, model.addEntry(TestSupport.exchange("GET", "http://host/keep", 200)));
		assertEquals(1, model.getRowCount());
		// Clearing the filter brings the hidden entry back in adding order, ahead of the later
		// one; column 4 is the path.
		model.applyFilter("");
		assertEquals(2, model.getRowCount());
		assertEquals("/drop", model.getValueAt(0, 4));
	}

	@Test
	public void concurrentRequestsEachRefreshTheirOwnRow() throws Exception {
		EntryTableModel model = new EntryTableModel();
		// The starter thread gets a null config; only filterRequest is used, and each call adds a
		// row to the model.
		ProxyFilterSource source = new ProxyFilterSource(new ProxyStarterThread(new ProxyController(model), null, false));
		// The private rowIndex and transaction of each returned TrafficFilter are read by
		// reflection to compare the row it was given with the exchange actually stored there.
		Field row = TrafficFilter.class.getDeclaredField("rowIndex");
		Field transaction = TrafficFilter.class.getDeclaredField("transaction");
		row.setAccessible(true);
		transaction.setAccessible(true);
		AtomicInteger wrong = new AtomicInteger();
		Thread[] threads = new Thread[4];
		for (int t = 0; t < threads.length; t++) {
			threads[t] = new Thread(() -> {
				for (int i = 0; i < 20000; i++) {
					Object filter = source.filterRequest(new DefaultFullHttpRequest(HttpVersion.HTTP_1_1, HttpMethod.GET, "/"), null);
					try {
						// Counts each filter whose row holds a different exchange, which happens
						// if adding the row and taking its index are not done as one step.
						if (model.getValueAt(row.getInt(filter), -1) != transaction.get(filter)) {
							wrong.incrementAndGet();
						}
					} catch (IllegalAccessException e) {
						throw new AssertionError(e);
					}
				}
			});
			threads[t].start();
		}
		for (Thread thread : threads) {
			thread.join();
		}
		assertEquals(0, wrong.get());
	}

	@Test
	public void theTableReadsWholeRowsWhileAProxyThreadAdds() throws Exception {
		EntryTableModel model = new EntryTableModel();
		Thread proxy = new Thread(() -> {
			// 300000 adds give the reading loop many chances to see a row count before its row is
			// filled.
			for (int i = 0; i < 300000; i++) {
				model.addEntry(new HttpTransaction());
			}
		});
		proxy.start();
		int missing = 0;
		while (proxy.isAlive()) {
			int rows = model.getRowCount();
			// A counted row that is still null at column -1 means the count rose before the entry
			// was stored.
			if (rows > 0 && model.getValueAt(rows - 1, -1) == null) {
				missing++;
			}
		}
		assertEquals(0, missing);
	}
}
