package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class EntryTableModelTest {

	@Test(expected = UnsupportedOperationException.class)
	public void rowsOutOfRangeGiveNullAndColumnMinusOneTheExchange() {
		EntryTableModel model = new EntryTableModel();
		HttpTransaction exchange = TestSupport.exchange("GET", "http://host/page", 200);
		assertEquals(0, model.addEntry(exchange));
		assertNull(model.getValueAt(1, 1));
		assertNull(model.getValueAt(-1, 1));
		assertSame(exchange, model.getValueAt(0, -1));
		assertEquals("", model.getColumnName(0));
		assertEquals("Code", model.getColumnName(1));
		model.getValueAt(0, 9);
	}

	@Test
	public void anEntryTheFilterHidesIsKeptForLater() {
		EntryTableModel model = new EntryTableModel();
		model.applyFilter("/keep");
		assertEquals(-1, model.addEntry(TestSupport.exchange("GET", "http://host/drop", 200)));
		assertEquals(0, model.addEntry(TestSupport.exchange("GET", "http://host/keep", 200)));
		assertEquals(1, model.getRowCount());
		model.applyFilter("");
		assertEquals(2, model.getRowCount());
		assertEquals("/drop", model.getValueAt(0, 4));
	}
}
