// Stand-in for the game's grid layout: children fill rows of a given number of columns.
package net.minecraft.client.gui.layouts;

public class GridLayout extends AbstractLayout {
    private int columnSpacing;
    private int rowSpacing;
    private int columns = 1;

    public GridLayout columnSpacing(int spacing) {
        this.columnSpacing = spacing;
        return this;
    }

    public GridLayout rowSpacing(int spacing) {
        this.rowSpacing = spacing;
        return this;
    }

    public RowHelper createRowHelper(int columns) {
        this.columns = columns;
        return new RowHelper();
    }

    @Override
    public void arrangeElements() {
        int[] columnWidths = new int[columns];
        int[] rowHeights = new int[(children.size() + columns - 1) / columns];
        for (int i = 0; i < children.size(); i++) {
            LayoutElement child = children.get(i);
            child.arrangeElements();
            columnWidths[i % columns] = Math.max(columnWidths[i % columns], child.getWidth());
            rowHeights[i / columns] = Math.max(rowHeights[i / columns], child.getHeight());
        }
        int y = getY();
        for (int i = 0; i < children.size(); i++) {
            int x = getX();
            for (int column = 0; column < i % columns; column++) {
                x += columnWidths[column] + columnSpacing;
            }
            children.get(i).setX(x);
            children.get(i).setY(y);
            if (i % columns == columns - 1 || i == children.size() - 1) {
                y += rowHeights[i / columns] + rowSpacing;
            }
        }
        width = -columnSpacing;
        for (int columnWidth : columnWidths) {
            width += columnWidth + columnSpacing;
        }
        height = y - getY() - rowSpacing;
    }

    public final class RowHelper {
        public <T extends LayoutElement> T addChild(T child) {
            children.add(child);
            return child;
        }
    }
}
