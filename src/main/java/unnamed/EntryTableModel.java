/*
 * Holds every captured transaction in allEntries and, in visibleEntries, the subset that passes
 * the current UrlFilter. Table rows are positions in visibleEntries. addEntry appends a
 * transaction and reports the row it got, and applyFilter rebuilds the visible list from all
 * entries. The methods touching the lists are synchronized on the model, because proxy threads add
 * entries while the table reads them. The public captureEnabled flag is checked by the proxy
 * filter source before a transaction is created.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public final class EntryTableModel extends AbstractTableModel {
   private static final String[] COLUMN_NAMES = new String[]{"MimeType", "Code", "Method", "Host", "Path", "Start", "Duration", "Content length", "Status"};
   /**
    * The widths run parallel to COLUMN_NAMES, one width for each of the nine columns.
    */
   public static final int[] COLUMN_WIDTHS = new int[]{17, 40, 80, 150, 150, 80, 80, 80, 60};
   private final List allEntries = new ArrayList();
   final List visibleEntries = new ArrayList();
   /**
    * An empty filter text matches every transaction, so everything is visible until applyFilter is
    * called.
    */
   private UrlFilter filter = new UrlFilter("");
   public boolean captureEnabled = true;

   public final synchronized void clear() {
      this.visibleEntries.clear();
      this.allEntries.clear();
      this.fireTableDataChanged();
   }

   @Override
   public final synchronized int getRowCount() {
      return this.visibleEntries.size();
   }

   @Override
   public final int getColumnCount() {
      return 9;
   }

   @Override
   public final synchronized Object getValueAt(int rowIndex, int columnIndex) {
      // Out-of-range rows return null instead of throwing, since the row count can change between
      // the table's calls.
      if (rowIndex < 0 || rowIndex >= this.getRowCount()) {
         return null;
      }
      HttpTransaction httpInfo = (HttpTransaction)this.visibleEntries.get(rowIndex);
      if (httpInfo == null) {
         return null;
      }
      switch (columnIndex) {
         // Column -1 is not a real column, because getColumnCount never reports it; it gives
         // callers the transaction itself for a row.
         case -1: {
            return httpInfo;
         }
         case 0: {
            return httpInfo.getContentType(false);
         }
         case 1: {
            return httpInfo.getStatusCode();
         }
         case 2: {
            return httpInfo.getMethodName();
         }
         case 3: {
            return httpInfo.getHost();
         }
         case 4: {
            return httpInfo.getPath();
         }
         case 5: {
            return httpInfo.getStartTimeText();
         }
         case 6: {
            return httpInfo.getDurationText();
         }
         case 7: {
            return httpInfo.getResponseSizeText();
         }
         case 8: {
            return httpInfo.getStateText();
         }
      }
      throw new UnsupportedOperationException("Unknown column index: " + columnIndex);
   }

   @Override
   public final Class getColumnClass(int columnIndex) {
      switch (columnIndex) {
         case -1: {
            return HttpTransaction.class;
         }
      }
      return String.class;
   }

   @Override
   public final String getColumnName(int columnIndex) {
      // Column 0 has no header text, because its cells show only a file-type icon.
      if (columnIndex == 0) {
         return "";
      }
      return COLUMN_NAMES[columnIndex];
   }

   @Override
   public final boolean isCellEditable(int rowIndex, int columnIndex) {
      return false;
   }

   public final synchronized int addEntry(HttpTransaction transaction) {
      // The return value is the new row index in visibleEntries, or -1 when the filter rejects the
      // transaction. For example, with 4 visible rows a match becomes row 4. A rejected
      // transaction still stays in allEntries, so a later applyFilter can show it.
      int visibleIndex = -1;
      this.allEntries.add(transaction);
      if (this.filter.matches(transaction)) {
         this.visibleEntries.add(transaction);
         visibleIndex = this.visibleEntries.size() - 1;
         this.fireTableRowsInserted(visibleIndex, visibleIndex);
      }
      return visibleIndex;
   }

   public final synchronized void applyFilter(String urlFilter) {
      // The visible list is rebuilt in allEntries order, and a single data-changed event then
      // tells the table that every row may differ.
      this.filter = new UrlFilter(urlFilter);
      this.visibleEntries.clear();
      for (int i = 0; i < this.allEntries.size(); ++i) {
         HttpTransaction info = (HttpTransaction)this.allEntries.get(i);
         if (!this.filter.matches(info)) continue;
         this.visibleEntries.add(info);
      }
      this.fireTableDataChanged();
   }
}
