/*
 * Paints table cells with alternating row colours, and shows an icon chosen from the cell text in
 * the first column. One renderer instance is reused for every cell, so each call resets the icon,
 * text, tooltip and colours before returning itself.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public final class AlternatingRowRenderer extends DefaultTableCellRenderer {
   private static Color ALTERNATE_COLOR;

   public AlternatingRowRenderer() {
      this.setOpaque(true);
      this.setBorder(null);
   }

   @Override
   public final String getToolTipText() {
      return this.getText();
   }

   @Override
   public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      // Values are cast to String; the model reports String for every visible column.
      String str = (String) value;
      if (column == 0) {
         this.setIcon(FileTypeIcons.iconFor(str));
         this.setText("");
      } else {
         this.setIcon(null);
         this.setText(str);
      }
      // The tooltip keeps the raw value, so the icon column still shows its text on hover.
      this.setToolTipText(str);
      if (isSelected) {
         this.setForeground(table.getSelectionForeground());
         this.setBackground(table.getSelectionBackground());
      } else {
         this.setForeground(table.getForeground());
         // Even rows use the table background and odd rows the light tint; for example, row 3
         // gives 3 % 2 = 1 and gets ALTERNATE_COLOR.
         if (row % 2 == 0) {
            this.setBackground(table.getBackground());
         } else {
            this.setBackground(ALTERNATE_COLOR);
         }
      }
      return this;
   }

   static {
      ALTERNATE_COLOR = new Color(243, 246, 250);
   }
}
