/*
 * Builds vector-markup strings (v: elements) for a diagram. drawBegin opens a group with a 21600
 * by 21600 coordinate space, drawRec and drawLine emit shapes placed inside it, and drawEnd closes
 * the group, so shapes belong between those two calls. Each draw call also stores its arguments in
 * the fields, so the object keeps the last position and line it drew.
 */
package com.almero.src.develop.common;

public class Cls_DrawShape {
	private String fillColor;
	private String overColor;
	private String outColor;
	private String href;
	private String width;
	private String height;
	private String left;
	private String top;
	private String onclick;
	private String fromX;
	private String fromY;
	private String toX;
	private String toY;
	public Cls_DrawShape(){
		initPara();
	}
	public Cls_DrawShape(String stype){
		initPara();
	}
	/**
	 * Every field starts as an empty string, so the concatenations in drawRec and drawLine print
	 * nothing rather than "null" for values that were never set.
	 */
	private void initPara(){
		this.fillColor = "";
		this.overColor = "";
		this.outColor = "";
		this.href = "";
		this.width = "";
		this.height = "";
		this.left = "";
		this.top = "";
		this.onclick = "";
		this.fromX = "";
		this.fromY = "";
		this.toX = "";
		this.toY = "";
	}
	public String drawBegin(){
		return "<v:group ID=\"group1\" style=\"position:relative;WIDTH:21600px;HEIGHT:21600px;\" arcsize=\"4321f\" coordsize=\"21600,21600\">";
	}
	public String drawEnd(){
		return "</v:group>";
	}
	public String drawRec(String sleft,String stop,String sonclick){
		this.left = sleft;
		this.top = stop;
		this.onclick = sonclick;
		String drawRec = "";
		// Every rectangle gets id node0 and a fixed Chinese label. Mouseover and mouseout set
		// fillcolor to overColor and outColor, and the gradient runs from the base #cccccc to
		// fillColor.
		drawRec = drawRec + "<v:roundrect onmouseover=\"this.fillcolor='" + this.overColor + "'\" onmouseout=\"this.fillcolor='" + this.outColor + "'\" " +
					"href=\"" + this.href + "\" onclick=\"" + this.onclick + "\" id=node0 style=\"LEFT: " + this.left + "; WIDTH: " + this.width + ";  TOP: "+ this.top +"; HEIGHT: " + this.height + "; POSITION: absolute;\" " +
					"arcsize=\"4321f\" coordsize=\"21600,21600\" fillcolor=\"#cccccc\" strokecolor=\"black\" strokeweight=\".75pt\">";
		drawRec = drawRec + "<v:TextBox inset=\"5pt,5pt,5pt,5pt\" style=\"font-size:10.2pt;\">填写申请</v:TextBox>";
		drawRec = drawRec + "<v:shadow on=\"T\" type=\"single\" color=\"#b3b3b3\" offset=\"5px,5px\"/>";
		drawRec = drawRec + "<v:fill type = \"gradient\" color2 = \"" + this.fillColor + "\" angle =\"45\"></v:fill>";
		drawRec = drawRec + "</v:roundrect>";
		return drawRec;
	}
	public String drawLine(String sfromX,String sfromY,String stoX,String stoY){
		this.fromX = sfromX;
		this.fromY = sfromY;
		this.toX = stoX;
		this.toY = stoY;
		String drawLine = "";
		// Start and end points are joined with commas, so ("0","0","100","50") gives from="0,0"
		// to="100,50"; the stroke ends in a block arrowhead.
		drawLine = drawLine+ "<v:line arcsize=\"4321f\" coordsize=\"21600,21600\" style=\"position:absolute\" from=\"" + this.fromX + "," + this.fromY + "\" to=\"" + this.toX + "," + this.toY + "\">";
		drawLine = drawLine+ "<v:stroke EndArrow=\"Block\" />";
		drawLine = drawLine+ "</v:line>";
		return drawLine;
	}

}
