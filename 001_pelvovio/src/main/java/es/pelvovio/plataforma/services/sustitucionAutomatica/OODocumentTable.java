/*
 * Builds and edits one table in a Writer text document through the UNO API. An instance either
 * wraps an existing table with its table cursor on A1, or starts empty. An empty instance gets
 * setDocument and setCursor, then creates a new table at the view cursor with createTable or
 * convertTextToTable. The selection held by xTextTableCursor is shared state: the select methods
 * set it, and the split, join and justify methods act on it. In createTable, formatTable and the
 * justify methods, exceptions are printed and not rethrown.
 */
package es.pelvovio.plataforma.services.sustitucionAutomatica;

import com.sun.star.beans.PropertyValue;
import com.sun.star.beans.XPropertySet;
import com.sun.star.frame.XDispatchHelper;
import com.sun.star.frame.XDispatchProvider;
import com.sun.star.lang.XMultiServiceFactory;
import com.sun.star.style.ParagraphAdjust;
import com.sun.star.table.XAutoFormattable;
import com.sun.star.text.XText;
import com.sun.star.text.XTextCursor;
import com.sun.star.text.XTextDocument;
import com.sun.star.text.XTextTable;
import com.sun.star.text.XTextTableCursor;
import com.sun.star.text.XTextViewCursor;
import com.sun.star.uno.UnoRuntime;

import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public class OODocumentTable {


    /**
     * Shared by all instances; most methods log their call and arguments here.
     */
    static Logger logger = Logger.getLogger(OODocumentTable.class);
    /**
     * Stays null until setDocument; createTable needs it to reach the document's service factory
     * and text.
     */
    protected XTextDocument xTextDocument = null;
    /**
     * View cursor that gives the insertion point for createTable and the starting point for
     * autoFitTable; it stays null until setCursor.
     */
    protected XTextViewCursor xTextCursor = null;
    /**
     * Table that the cell, row and column operations act on; set by the constructor or by
     * createTable.
     */
    protected XTextTable xTextTable = null;
    /**
     * Holds the current cell selection used by the split, join, select and justify methods.
     */
    protected XTextTableCursor xTextTableCursor = null;

    /**
     * Leaves all fields null; call setDocument and setCursor before createTable or
     * convertTextToTable.
     */
    public OODocumentTable() {
    }

    /**
     * Wraps a table that already exists and puts the table cursor on A1. The document and view
     * cursor stay null, so only table-level methods work until the setters are called.
     */
    public OODocumentTable(XTextTable pXTextTable) {
        this.xTextDocument = null;
        this.xTextCursor = null;
        this.xTextTable = pXTextTable;
        this.xTextTableCursor = pXTextTable.createCursorByCellName("A1");
    }

    public void setDocument(XTextDocument pXTextDocument) {
        xTextDocument = pXTextDocument;
    }

    public void setCursor(XTextViewCursor pXTextCursor) {
        xTextCursor = pXTextCursor;
    }

    public XTextTableCursor getCursor() {
        return xTextTableCursor;
    }

    public XTextTable getTable() {
        return xTextTable;
    }

    public void createTable(int nRows, int nColumns) {
        try {
            // Gets the document's service factory, which creates the new table instance below.
            XMultiServiceFactory mxDocFactory =
                    UnoRuntime.queryInterface(
                            XMultiServiceFactory.class, xTextDocument);

            xTextTable = UnoRuntime.queryInterface(
                    XTextTable.class, mxDocFactory.createInstance(
                    "com.sun.star.text.TextTable"));

            // The table must be sized with initialize before it is inserted into the text.
            xTextTable.initialize(nRows, nColumns);
            XText xText = xTextDocument.getText();
            // With absorb false, any text selected at the view cursor is kept rather than replaced
            // by the table.
            xText.insertTextContent(xTextCursor, xTextTable, false);

            // Resets the table cursor to the new table's first cell, so later selections start
            // there.
            xTextTableCursor = xTextTable.createCursorByCellName("A1");

        } catch (Exception e) {
            // Errors are only printed; the log line below runs whether or not the table was
            // created.
            e.printStackTrace();
        }
        logger.info("createTable(" + nRows + "," + nColumns + ")");
    }

    /**
     * Builds a table from delimited text in two passes: one to size the table, one to fill it.
     * StringTokenizer treats each character of a separator string as a delimiter and skips empty
     * tokens, so a||b split on | gives two rows, not three.
     */
    public void convertTextToTable(String sText, String sSeparatorRow, String sSeparatorCol) {
        int nCol = 0;
        int nRow = 0;
        char nColChar = '@';
        StringTokenizer stringTokenizerRow = new StringTokenizer(sText, sSeparatorRow, false);
        while (stringTokenizerRow.hasMoreElements()) {
            StringTokenizer stringTokenizerCol = new StringTokenizer(stringTokenizerRow.nextToken(), sSeparatorCol, false);
            nRow++;
            // The column count is taken per row, so the table width comes from the widest row. For
            // "a;b|c;d;e" with "|" and ";", that gives 2 rows and 3 columns.
            int nRowCols = 0;
            while (stringTokenizerCol.hasMoreElements()) {
                stringTokenizerCol.nextToken();
                nRowCols++;
            }
            if (nRowCols > nCol)
                nCol = nRowCols;
        }
        // Rows shorter than the widest one leave their trailing cells empty.
        createTable(nRow, nCol);

        nRow = 0;
        StringTokenizer stringTokenizerRow2 = new StringTokenizer(sText, sSeparatorRow, false);
        while (stringTokenizerRow2.hasMoreElements()) {
            StringTokenizer stringTokenizerCol = new StringTokenizer(stringTokenizerRow2.nextToken(), sSeparatorCol, false);
            nRow++;
            // Column letters start at 'A' (the character after '@')
            nColChar = '@';
            while (stringTokenizerCol.hasMoreElements()) {
                nColChar++;
                String sContentCell = stringTokenizerCol.nextToken();
                // Pairs one letter with the 1-based row number: the third token of the second row
                // gives C2.
                String sCellName = "" + nColChar + String.valueOf(nRow);
                insertIntoCell(sCellName, sContentCell);
            }
        }
        logger.info("convertTextToTable:(" + sText + "," + sSeparatorRow + "," + sSeparatorCol + ")");
    }

    /**
     * Sets optimal column widths by selecting with the view cursor, then dispatching
     * SetOptimalColumnWidth with OptimalWidth set to true.
     */
    public void autoFitTable(XDispatchHelper xDispatchHelper, XDispatchProvider xDispatchProvider) {
        PropertyValue[] xColumnProps = new PropertyValue[1];
        xColumnProps[0] = new PropertyValue();
        xColumnProps[0].Name = "OptimalWidth";
        xColumnProps[0].Value = new Boolean(true);

        // Steps one position left without selecting, then extends the selection leftwards until
        // the cursor can move no further.
        xTextCursor.goLeft((short) 1, false);
        while (xTextCursor.goLeft((short) 1, true)) ;
        // After the dispatch, the cursor moves right without selecting until it stops, which
        // collapses the selection again.
        xDispatchHelper.executeDispatch(xDispatchProvider,
                ".uno:SetOptimalColumnWidth", "", 0, xColumnProps);
        while (xTextCursor.goRight((short) 1, false)) ;
        logger.info("autoFitTable");
    }

    public void formatTable(String sFormat) {
        try {
            XAutoFormattable xAutoFormattable =
                    UnoRuntime.queryInterface(
                            XAutoFormattable.class, xTextTable);
            // Applies the named table autoformat to the whole table, not just the cursor's
            // selection.
            xAutoFormattable.autoFormat(sFormat);
        } catch (Exception e) {
            e.printStackTrace();
        }
        logger.info("formatTable(" + sFormat + ")");
    }

    public void splitCellLanscape(int nCells) {
        // Splits the cells in the table cursor's selection into nCells parts with the horizontal
        // flag set; the count is narrowed to short.
        xTextTableCursor.splitRange((short) nCells, true);
        logger.info("splitCellLanscape(" + nCells + ")");
    }

    public void splitCellPortrait(int nCells) {
        // Same split as splitCellLanscape, with the horizontal flag false.
        xTextTableCursor.splitRange((short) nCells, false);
        logger.info("splitCellPortrait(" + nCells + ")");
    }

    public void joinCells() {
        // Merges whatever range the table cursor has selected, so a select method must run first.
        xTextTableCursor.mergeRange();
        logger.info("joinCells");
    }

    /**
     * Rows count from 1: for nRow 3, the cursor jumps to A1, moves down twice, then extends right
     * to the last cell. Values of 1 or less select row 1.
     */
    public void selectRow(int nRow) {
        xTextTableCursor.gotoCellByName("A1", false);

        for (int i = 0; i < nRow - 1; i++)
            xTextTableCursor.goDown((short) 1, false);
        while (xTextTableCursor.goRight((short) 1, true)) ;
        logger.info("selectRow(" + nRow + ")");
    }

    /**
     * Columns count from 1: for nColumn 2, the cursor starts at B1 and extends down to the last
     * row.
     */
    public void selectColumn(int nColumn) {
        xTextTableCursor.gotoCellByName("A1", false);

        for (int i = 0; i < nColumn - 1; i++)
            xTextTableCursor.goRight((short) 1, false);
        while (xTextTableCursor.goDown((short) 1, true)) ;
        logger.info("selectColumn(" + nColumn + ")");
    }

    /**
     * Each of these four methods extends the current selection by one cell and returns false when
     * the cursor is already at that edge.
     */
    public boolean selectUpCell() {
        logger.info("selectUpCell");
        return xTextTableCursor.goUp((short) 1, true);
    }

    public boolean selectDownCell() {
        logger.info("selectDownCell");
        return xTextTableCursor.goDown((short) 1, true);
    }

    public boolean selectRightCell() {
        logger.info("selectRightCell");
        return xTextTableCursor.goRight((short) 1, true);
    }

    public boolean selectLeftCell() {
        logger.info("selectLeftCell");
        return xTextTableCursor.goLeft((short) 1, true);
    }

    /**
     * Row first, then the column counted from 1: (2, 3) turns '@' into 'C' and gives C2. The first
     * call collapses the selection, so the second leaves just that cell selected.
     */
    public void selectCell(int nRow, int nColumn) {
        char cColumn = '@';
        cColumn += nColumn;
        String sCellName = "" + cColumn + String.valueOf(nRow);
        xTextTableCursor.gotoCellByName(sCellName, false);
        xTextTableCursor.gotoCellByName(sCellName, true);
        logger.info("selectCell(" + nRow + "," + nColumn + ")");
    }

    public void selectCell(String sCellName) {
        // Expands from the current cursor position to the named cell instead of jumping there, so
        // it can select a range.
        xTextTableCursor.gotoCellByName(sCellName, true);
        logger.info("selectCell(" + sCellName + ")");
    }

    /**
     * Extends from the current position to A1, then repeats two steps: right to the row end, then
     * down one row. It stops when no row is left below. It writes no log line.
     */
    public void selectAllTable() {
        boolean bEndTable = false;
        xTextTableCursor.gotoCellByName("A1", true);
        while (!bEndTable) {
            while (xTextTableCursor.goRight((short) 1, true)) ;

            if (!xTextTableCursor.goDown((short) 1, true))
                bEndTable = true;

        }
    }


    public void justifyCenter() {
        try {
            XPropertySet xColumnProps =
                    UnoRuntime.queryInterface(
                            XPropertySet.class, xTextTableCursor);

            // Setting ParaAdjust on the table cursor applies to the paragraphs of every selected
            // cell.
            xColumnProps.setPropertyValue("ParaAdjust", ParagraphAdjust.CENTER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        logger.info("justifyCenter");
    }

    public void justifyLeft() {
        try {
            XPropertySet xColumnProps =
                    UnoRuntime.queryInterface(
                            XPropertySet.class, xTextTableCursor);

            // Same as justifyCenter, with left alignment.
            xColumnProps.setPropertyValue("ParaAdjust", ParagraphAdjust.LEFT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        logger.info("justifyLeft");
    }

    public void justifyRight() {
        try {
            XPropertySet xColumnProps =
                    UnoRuntime.queryInterface(
                            XPropertySet.class, xTextTableCursor);

            // Same as justifyCenter, with right alignment.
            xColumnProps.setPropertyValue("ParaAdjust", ParagraphAdjust.RIGHT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        logger.info("justifyRight");
    }

    public void insertColumns(int nFromColumn, int nNumberColumns) {
        // Indexes here count from 0, unlike the 1-based row and column numbers of the select
        // methods.
        xTextTable.getColumns().insertByIndex(nFromColumn, nNumberColumns);
        logger.info("insertColumns(" + nFromColumn + "," + nNumberColumns + ")");
    }

    public void insertRows(int nFromRow, int nNumberRows) {
        // Inserts nNumberRows rows at the 0-based index nFromRow.
        xTextTable.getRows().insertByIndex(nFromRow, nNumberRows);
        logger.info("insertRows(" + nFromRow + "," + nNumberRows + ")");
    }

    public void insertIntoCell(String sCellName, String sText) {
        // Looks the cell up by name, such as B2, and writes sText through a text cursor created on
        // the cell's text.
        XText xCellText = UnoRuntime.queryInterface(XText.class, xTextTable.getCellByName(sCellName));
        XTextCursor xCellCursor = xCellText.createTextCursor();

        xCellCursor.setString(sText);
        logger.info("insertIntoCell(" + sCellName + "," + sText + ")");
    }

    public void deleteColumns(int nFromColumn, int nNumberColumns) {
        // Removes nNumberColumns columns starting at the 0-based index nFromColumn.
        xTextTable.getColumns().removeByIndex(nFromColumn, nNumberColumns);
        logger.info("deleteColumns(" + nFromColumn + "," + nNumberColumns + ")");
    }

    public void deleteRows(int nFromRow, int nNumberRows) {
        // Removes nNumberRows rows starting at the 0-based index nFromRow.
        xTextTable.getRows().removeByIndex(nFromRow, nNumberRows);
        logger.info("deleteRows(" + nFromRow + "," + nNumberRows + ")");
    }


    /**
     * Dispatches InsertTable at the current view position with a fixed table name and a size of 3
     * columns by 2 rows.
     */
    public void insertTable(String sFileName, XDispatchHelper xDispatchHelper, XDispatchProvider xDispatchProvider) {
        PropertyValue[] args = new PropertyValue[4];
        args[0] = new PropertyValue();
        args[0].Name = "TableName";
        args[0].Value = "pepe";
        args[1] = new PropertyValue();
        args[1].Name = "Columns";
        args[1].Value = new Integer(3);
        args[2] = new PropertyValue();
        args[2].Name = "Rows";
        args[2].Value = new Integer(2);
        args[3] = new PropertyValue();
        args[3].Name = "Flags";
        args[3].Value = new Integer(11);

        PropertyValue myEmptyArgs[] = new PropertyValue[0];

        logger.info("insertTable(pepe)1");
        // The table created by this dispatch is not stored in xTextTable, so the table-cursor
        // methods keep acting on the earlier table.
        xDispatchHelper.executeDispatch(xDispatchProvider, ".uno:InsertTable", "", 0, args);
        logger.info("insertTable(pepe)2");
    }
}
