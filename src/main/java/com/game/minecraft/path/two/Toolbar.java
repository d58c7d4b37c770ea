/*
 * Draws a horizontal row of button cells and keeps exactly one of them selected. Each cell also
 * stores a label, an arbitrary data object and an integer that a glyph sheet can overlay. The
 * constructor lays the cells out and selects the first one, and after that findCellAt and
 * selectCell move the selection. activeIndex is a separate number that the caller sets and reads.
 * draw paints every button and adds the value text for cells flagged through setValueShown.
 */
package com.game.minecraft.path.two;

import android.graphics.Point;

import app.sprite.Button;
import app.sprite.GlyphSheet;
import app.sprite.Renderable;

import com.threed.jpct.FrameBuffer;
import com.threed.jpct.TextureManager;

public class Toolbar implements Renderable
{
	/**
	 * One ToolbarCell per button. The length is fixed at construction, and every index argument
	 * must be below it.
	 */
	private ToolbarCell[] cells;
	private Point origin;
	private Point cellSize;
	private int textOffset;
	private int selectedIndex;
	/**
	 * Stays -1 until setActiveIndex is called; selection changes never touch it.
	 */
	private int activeIndex;
	private String frame, selectedFrame;
	private GlyphSheet renderer;
	private Point offset;
	private boolean visible;
	/**
	 * Caller data per cell, parallel to cells, and separate from each cell's integer value and
	 * label.
	 */
	private Object[] values;
	
	/**
	 * cellCount must be at least 1, because createCells always selects cells[0].
	 */
	public Toolbar(int cellCount, int posX, int posY, int cellWidth, int cellHeight, int offsetX, int offsetY, 
		String selectedFrame, String frame)
	{
		values = new Object[cellCount];
		cells = new ToolbarCell[cellCount];
		origin = new Point(posX, posY);
		cellSize = new Point(cellWidth, cellHeight);
		this.frame = frame;
		this.selectedFrame = selectedFrame;
		offset = new Point(offsetX, offsetY);
		visible = true;
		selectedIndex = 0;
		activeIndex = -1;
		// Glyph scale follows cell height: a height of 32 gives 0.7, so textOffset is (int)2.8 =
		// 2.
		float scale = 0.35f * cellHeight / 16.0f;
		textOffset = (int)(4 * scale);
		// Glyphs come from the texture registered as cyfry_tx, in 14 by 16 cells at the computed
		// scale. The texture is looked up once, here.
		renderer = new GlyphSheet(TextureManager.getInstance().getTexture("cyfry_tx"), 14, 16, scale);
		renderer.setAlpha(255);
		createCells();
	}
	
	/**
	 * Lays the cells out left to right, one cell width apart: x 10 with width 40 gives 10, 50 and
	 * 90.
	 */
	private void createCells()
	{
		int posX = origin.x;
		for (int i = 0; i < cells.length; ++i)		
		{
			cells[i] = new ToolbarCell(this);
			cells[i].sprite = new Button(cellSize.x, cellSize.y, offset.x, offset.y, frame, selectedFrame);
			cells[i].sprite.setPosition(posX, origin.y);
			posX += cellSize.x;
			values[i] = null;
		}
		cells[0].sprite.setSelected(true);
	}
	
	public int getActiveIndex()
	{
		return activeIndex;
	}
	
	/**
	 * Reads the integer stored by setCellValue, not the object stored by setCellData.
	 */
	public int getValueAt(int cellIndex)
	{
		return cells[cellIndex].getValue();
	}
	
	/**
	 * The first visible cell containing the point wins and becomes the only selected cell; a miss
	 * returns -1 and leaves the selection unchanged.
	 */
	public int findCellAt(int posX, int posY)
	{
		int target = -1;
		boolean found = false;
		for (int i = 0; i < cells.length; ++i)		
		{
			Button button = cells[i].sprite;
			// Hidden buttons are skipped, so a tap that lands only on hidden cells returns -1.
			if (!button.isHidden() && button.contains(posX, posY))
			{
				selectedIndex = i;
				found = true;
				target = i;
				break;
			}
		}
		if (found)
		{
			// Every other cell is deselected before the hit cell is selected, so exactly one
			// button shows as selected.
			for (int i = 0; i < cells.length; ++i)		
				if (i != target)
					cells[i].sprite.setSelected(false);
			cells[target].sprite.setSelected(true);
		}
		return target;
	}
	
	public void setCellData(int index, String text, Object data)
	{
		values[index] = data;
		// text becomes the button's label, which is separate from the value digits that draw
		// overlays.
		cells[index].sprite.setText(text);
	}
	
	public void setValueShown(int index, boolean shown)
	{
		// This flag decides whether draw() renders the cell's value text.
		cells[index].valueShown = shown;
	}
	
	@Override
	public void draw(FrameBuffer buffer)
	{
		Button button;
		for (ToolbarCell cell: cells)
		{
			button = cell.sprite;
			button.draw(buffer);
			// The button is always drawn; value text appears only for flagged cells, offset by
			// textOffset on both axes.
			if (cell.valueShown)
				renderer.drawText(cell.getText(), button.getX() + textOffset, button.getY() + textOffset, buffer);
		}
	}
	
	public int getSelectedIndex()
	{
		return selectedIndex;
	}
	
	public Object getCellData(int index)
	{
		return values[index];
	}
	
	public void setCellValue(int index, int value)
	{
		cells[index].setValue(value);
	}
	
	public int getCellCount()
	{
		return cells.length;
	}
	
	/**
	 * index must be in range, or cells[index] throws after the other cells are already deselected.
	 */
	public void selectCell(int index)
	{
		selectedIndex = index;
		for (int i = 0; i < cells.length; ++i)
			if (i != index)
				cells[i].sprite.setSelected(false);
		cells[index].sprite.setSelected(true);
	}
	
	public void setActiveIndex(int index)
	{
		activeIndex = index;
	}
	
	@Override
	public boolean isVisible()
	{
		return visible;
	}
}
