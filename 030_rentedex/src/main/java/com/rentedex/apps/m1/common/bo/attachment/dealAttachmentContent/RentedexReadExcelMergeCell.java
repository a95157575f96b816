/*
 * Turns a jxl sheet's images and merged ranges into RentedexMergeCell regions for an HTML table,
 * where X is a row and Y a column index. getPicMergeCell appends one region per image to the list
 * the caller filled with merged ranges. isNullOperation, asked per cell, writes the spanning td at
 * a region's top-left and removes that region from the list. The two row tests let the caller
 * count page rows without cutting a region across pages.
 */
package com.rentedex.apps.m1.common.bo.attachment.dealAttachmentContent;

import com.rentedex.apps.m1.common.bo.attachment.dealAttachmentContent.entity.RentedexMergeCell;
import com.rentedex.ctp.common.AppContext;

import java.awt.Point;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import jxl.Image;
import jxl.Sheet;

public class RentedexReadExcelMergeCell {

	// 把sheet中的图片作为合并区域加入列表，返回图片所占的最大行列
	public static Point getPicMergeCell(List<RentedexMergeCell> mergeRegionList, Sheet sheet, InputStream in, long attID, int attType, String s, String createDate, String vCode){
		// Escaped because the name goes inside the image tag's src attribute.
		String sheetName = escapeHtml(sheet.getName());
		int picNum = sheet.getNumberOfImages();// 该工作薄中所有的图片个数 
		// 图片的位置
		double dRow=-1,dColumn=-1;
		// 图片的大小
		double dWidth ,dHigth;
		// 取出图片的坐标( 起始x , 起始y ，结束x，结束y)
		int sX = -1, sY = -1, eX = -1, eY = -1; 
		// 初始值
		int mergeY = -1 ;
		// Both start at -1, so a sheet with no images yields (-1, -1).
		int mergeX = -1 ;
		HttpServletRequest hsr = AppContext.getRawRequest();
		String home = escapeHtml(hsr.getParameter("ClientRequestPath"));
		for(int i = 0 ; i < picNum ; i++){
			Image image = sheet.getDrawing(i); //取得该 Image 描述的图片 
			dRow = image.getRow();// 图片的起始行 
			dColumn = image.getColumn();// 图片的起始列 
			dWidth = image.getWidth();// 图片的宽度 
			dHigth = image.getHeight();// 图片高度
			
			// Positions are truncated: row 2.5, column 1.0, height 3.2, width 2.0 give sX=2, sY=1,
			// eX=(int)5.7=5, eY=3.
			sX = (int)dRow;
			sY = (int)dColumn;
			eX = (int) (dRow + dHigth ) ;
			eY = (int) (dColumn + dWidth);
			
			RentedexMergeCell mc = new RentedexMergeCell();
			mc.setLeftTopX(sX);
			mc.setLeftTopY(sY);
			mc.setRightBottomX(eX);
			mc.setRightBottomY(eY);

			if(eY > mergeY){
				mergeY = eY;
			}
			if(eX > mergeX){
				mergeX = eX;
			}
			if(null != in && attID != -1 ){
				mc.setContent("<img src=\""+home+"/servlet/RentedexMobileBrokerServlet?serviceProcess=A6A8_File&action=getExcelPic"
						+ "&attID=" + attID + "&createDate=" + createDate + "&vCode=" + vCode
						+ "&sheetName=" + sheetName + "&index=" + i + "&attType=" + attType +"\" >");	
			}
			if(attID == -1){
				mc.setContent("");	
			}
			mergeRegionList.add(mc);			
		}
		// x is the largest end row and y the largest end column.
		Point p = new Point(mergeX,mergeY);
		return p;
	}
	
	// 被合并区域覆盖的位置返回true；合并区域左上角输出带rowspan/colspan的td
	public static boolean isNullOperation(StringBuffer pageContent ,int lrow , int lcol ,List<RentedexMergeCell> mergeRegionList ){
		
		boolean flag = false;
		List<RentedexMergeCell> ls_mc = new ArrayList<RentedexMergeCell>();
		String contetn = "" ;
		for(int i = 0 ; i < mergeRegionList.size() ; i++){
			RentedexMergeCell mc = mergeRegionList.get(i);
			// Cells right of the top-left in the first row, or in later rows within the columns,
			// are covered and need no td; regions are tested in list order.
			if( lrow == mc.getLeftTopX() && lcol > mc.getLeftTopY() && lcol <= mc.getRightBottomY()){
				return true;	
			}else if( lrow >= mc.getLeftTopX() + 1  && lrow <= mc.getRightBottomX() && lcol >= mc.getLeftTopY() &&lcol <= mc.getRightBottomY()){
				return true;
			}
			// 合并区域的左上角
			if( lrow == mc.getLeftTopX() && lcol == mc.getLeftTopY()   ){
				flag = true ;
				contetn = ("".equals(mc.getContent()))?"&nbsp;&nbsp;":mc.getContent()+"<br>"; 
				mergeRegionList.remove(mc);
				for(int j = 0 ; j < mergeRegionList.size() ; j++){
					RentedexMergeCell mc2 = mergeRegionList.get(j);
					if(mc.getLeftTopX() <= mc2.getLeftTopX() && mc.getLeftTopY() <= mc2.getLeftTopY() 
							&& mc.getRightBottomX() >= mc2.getRightBottomX() && mc.getRightBottomY() >= mc2.getRightBottomY()){
						ls_mc.add(mc2) ;
						contetn = contetn + (("".equals(mc2.getContent()))?"&nbsp;&nbsp;":mc2.getContent())+"<br>"; 
					}
				}
			}
			if(flag){
				// Ends are inclusive: rows 2..4 and columns 1..3 give rowspan 3, colspan 3.
				pageContent.append("<td rowspan='"+(mc.getRightBottomX()-mc.getLeftTopX()+1)+"' colspan='"+(mc.getRightBottomY()-mc.getLeftTopY()+1)+"' align='center'>"+(contetn)+"</td>");
				mergeRegionList.removeAll(ls_mc);
				// mc was removed, so index i no longer lines up with the list.
				break;
			}
		}
		return flag ;
	}
	
	/**
	 * True for a row below some region's top row but not past its bottom; the caller counts only
	 * rows where this is false.
	 */
	public static boolean isRow_GThanMergeCell_L_T_X_AndRow_LessEqualMergeCell_R_B_X(int row , List<RentedexMergeCell> mergeRegionList){
		
		for(int i = 0 ; i < mergeRegionList.size() ; i++){
			RentedexMergeCell mc = mergeRegionList.get(i);
			if( row > mc.getLeftTopX() && row <= mc.getRightBottomX() ){
				return true;	
			}
		}
		return false ;
	}
	
	/**
	 * False while some region continues past row (top <= row < bottom), since a page break here
	 * would split it.
	 */
	public static boolean canAddToList(int row , List<RentedexMergeCell> mergeRegionList){
		for(int i = 0 ; i < mergeRegionList.size() ; i++){
			RentedexMergeCell mc = mergeRegionList.get(i);
			if( row >= mc.getLeftTopX() && row < mc.getRightBottomX() ){
				return false ;	
			}
		}
		return true ;
	}
	
	/**
	 * Null stays null; the five HTML-special characters become entities.
	 */
	private static String escapeHtml(String s){
		if(s == null){
			return null;
		}
		StringBuilder sb = new StringBuilder(s.length());
		for(int i = 0 ; i < s.length() ; i++){
			char c = s.charAt(i);
			switch(c){
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
