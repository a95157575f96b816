package com.rentedex.apps.m1.common.bo.attachment.dealAttachmentContent;

import com.rentedex.apps.m1.common.bo.attachment.dealAttachmentContent.entity.RentedexExcelInfo;
import com.rentedex.apps.m1.common.bo.attachment.dealAttachmentContent.entity.RentedexMergeCell;
import com.rentedex.apps.m1.common.bo.attachment.dealAttachmentContent.entity.RentedexWordInfo;
import com.rentedex.ctp.common.AppContext;

import java.awt.Point;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import javax.servlet.http.HttpServletRequest;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.model.PicturesTable;
import org.apache.poi.hwpf.usermodel.Paragraph;
import org.apache.poi.hwpf.usermodel.Picture;
import org.apache.poi.hwpf.usermodel.Range;
import org.apache.poi.hwpf.usermodel.Table;
import org.apache.poi.hwpf.usermodel.TableCell;
import org.apache.poi.hwpf.usermodel.TableIterator;
import org.apache.poi.hwpf.usermodel.TableRow;

public class RentedexReadOffice {
	private static final Log log = LogFactory.getLog(RentedexReadOffice.class);
	private int constPageCount = 50000;
    private int constFloatCount = 1000;
    private int constExcelRows = 5000;
	public Object readFileContent(InputStream in ,String extension, long attID, int pageNum, int pageCount, int attType, String createDate, String vCode){
		if(extension.equals("DOC")){
			return readWordList(in, attID, pageCount, attType, createDate, vCode);
		}else if (extension.equals("XLS")){
			return strongReadExcelWithMergeCellAndFloatPicMap(in, attID, pageNum,attType, createDate, vCode);
		}
		return "";
	}
	
	// 读取word文档，按页返回html内容
	public RentedexWordInfo readWordList(InputStream in ,long attID, int pageCount, int attType, String createDate, String vCode){
		HttpServletRequest hsr = AppContext.getRawRequest();
		String home = escapeHtml(hsr.getParameter("ClientRequestPath"));
		RentedexWordInfo swi = null;
		HWPFDocument hwpfDoc = null;
		PicturesTable pic = null;
		try {
			hwpfDoc = new HWPFDocument(in);
			pic = hwpfDoc.getPicturesTable();
			swi = new RentedexWordInfo();
			
			// 图片list
            List<Picture> pics = pic.getAllPictures(); 
            
	        Range range = hwpfDoc.getRange();// 得到文档的读取范围
	        // 取出表格：
            List<String> tableList = handlerTable(range);
	        
            // 定义文档页数
            constPageCount = pageCount;
            // word 图片所占页数：
            constFloatCount = constPageCount / 5;  
	        
	        List<String> contentList =  RentedexWordPagination.getPageList(range, constPageCount,constFloatCount );
	        // 循环页
	        int picIndex = 0 ;
	        for(int i = 0 ; i < contentList.size() ; i++){
	        	String s = contentList.get(i);
				while (s.indexOf("\u0001") != -1) {
					if (attID != -1) {
						s = s.replaceFirst("\u0001", "<IMG src=\"" + home + "/servlet/RentedexMobileBrokerServlet?"
								+ "serviceProcess=A6A8_File&action=getWordPic" + "&attID=" + attID + "&index=" + picIndex + "&createDate=" + createDate + "&vCode=" + vCode
								+"&attType=" + attType + "\" >");
						picIndex++;
					} else {
						s = s.replace("\u0001", "");
					}
				}
	        	if(tableList != null){
					while(s.indexOf("lin？！。lang") != -1){
						String tableStr = tableList.remove(0) ;
						s = s.replaceFirst("lin？！。lang", Matcher.quoteReplacement(tableStr)) ;
					}
				}
	        	contentList.set(i, s);
	        }
	        // 图片所占页的判断
	        if(picIndex < pics.size()){
	        	String s = contentList.get(contentList.size() - 1 );
	        	// 剩余未插入的图片追加到最后一页
	        	for(int i = picIndex ; i < pics.size() ; i++){
					s = s + "<IMG src=\"" + home + "/servlet/RentedexMobileBrokerServlet?"
							+ "serviceProcess=A6A8_File&action=getWordPic" + "&attID=" + attID + "&index=" + i + "&createDate=" + createDate + "&vCode=" + vCode
							+ "&attType=" + attType +"\" >";	
	        	}
	        	contentList.set(contentList.size() - 1, s);
	        }
            swi.setContentList(contentList);
            swi.setTotal(RentedexWordPagination.getTatal());
            in.close();
            return swi;
		} catch(Exception e){
			if(swi == null){
				swi = new RentedexWordInfo();
			}
			List<String> ls = new ArrayList<String>() ;
			ls.add("移动设备暂时不支持该文件的打开，如果是android手机可以点击‘打开方式’按钮尝试，其他设备请到PC端查看");
			swi.setContentList(ls);
			swi.setTotal(1L);
			return swi ;
		}
		finally{
			try {
				in.close();
			} catch (IOException e) {
				log.error(e.getLocalizedMessage(), e);
			}
		}
	}
	
	
	   // 判断是表格的处理
	   public static List<String> handlerTable(Range range)
	      throws IOException
	   {
		   List<String> list = new ArrayList<String>() ;
		   TableIterator it = new TableIterator(range);
	      while (it.hasNext())
	      {
	         Table tb = it.next();
	         boolean tableBegin = true;
	         // 迭代行，默认从0开始
	         StringBuffer buffer = new StringBuffer() ;
	         for (int i = 0; i < tb.numRows(); i++)
	         {
	            TableRow tr = tb.getRow(i);
	            boolean rowBegin = true;
	            // 迭代列，默认从0开始
	            for (int j = 0; j < tr.numCells(); j++)
	            {
	               TableCell td = tr.getCell(j);
	               
	               if (tableBegin)
	               {
	                  //开始一个表格
	            	   buffer.append("<table border=1>");
	                  tableBegin = false;
	               }
	               if (rowBegin)
	               {
	            	   buffer.append("<tr>");
	                   rowBegin = false;
	               }
	               buffer.append("<td>");
	               
	               for (int k = 0; k < td.numParagraphs(); k++)
	               {
	                  Paragraph p = td.getParagraph(k);
	                  String s = p.text();
	                  /* ascii 0x07 = BEL */
	                  buffer.append(escapeHtml(s.replaceAll("\u0007", ""))).append("<br/>\n");
	               }
	               buffer.append("</td>");
	            }
	            buffer.append("</tr>");
	         }
	         // 表格结束
	         buffer.append("</table>");
	         list.add(new String(buffer));
	      }
	      return list ;
	   }
	   
		public int getConstPageCount() {
			return constPageCount;
		}

		public void setConstPageCount(int constPageCount) {
			this.constPageCount = constPageCount;
		}
		
	   /**
	    * 读取excel中指定的sheet页，把单元格、合并单元格和浮动图片转成分页的html表格
	    */
	   public RentedexExcelInfo strongReadExcelWithMergeCellAndFloatPicMap(InputStream in ,long attID, int pageNum, int attType, String createDate, String vCode ) {

		   RentedexExcelInfo excelInfo = null ;
		   Workbook book = null  ;
		   String productTags = null ;
		   try {
			   book = Workbook.getWorkbook(in);
			// 获得sheet的个数
			   int sheetsNum = book.getNumberOfSheets(); 
			   excelInfo = new RentedexExcelInfo();
			   Map<String, List<String>> map = new HashMap<String ,List<String>>() ;
			   List<String> seq = new ArrayList<String>() ;
			   excelInfo.setMap(map);
			   excelInfo.setSeq(seq);
			   excelInfo.setSheetNum(sheetsNum);
			   if(0 == sheetsNum){
				   return excelInfo ;
			   }
				for (int i = 0; i < sheetsNum; i++) {
					// 如果是当前sheet页
					if (i == pageNum) {
						List<String> list = new ArrayList<String>();
						RentedexMergeCell mc = null;
						Sheet sheet = book.getSheet(i);
						String sheetName = sheet.getName();
						seq.add(sheetName);
						jxl.Range[] ranges = sheet.getMergedCells();// 获得所有合并单元格
						List<RentedexMergeCell> mergeRegionList = new ArrayList<RentedexMergeCell>();
						int ltx, lty, rbx, rby;
						for (int j = 0; j < ranges.length; j++) {
							jxl.Range range = ranges[j];
							ltx = range.getTopLeft().getRow();
							lty = range.getTopLeft().getColumn();
							rbx = range.getBottomRight().getRow();
							rby = range.getBottomRight().getColumn();
							String content = range.getTopLeft().getContents();

							mc = new RentedexMergeCell();
							mc.setLeftTopX(ltx);
							mc.setLeftTopY(lty);
							mc.setRightBottomX(rbx);
							mc.setRightBottomY(rby);
							mc.setContent(escapeHtml(content));
							mergeRegionList.add(mc);
						}

						Point p = RentedexReadExcelMergeCell.getPicMergeCell(mergeRegionList, sheet, in, attID, attType, productTags, createDate, vCode);

						int readedRow = 0;
						StringBuffer pageContent = new StringBuffer("<table border=1>");
						Cell cell = null;

						int allRows = sheet.getRows();// 获得最大行数
						int allCols = sheet.getColumns();// 获得最大列数
						int pageRows = constExcelRows;
						int allReadedRow = 0;
						// 外层循环每页去取
						int lastPageValidRows = 0;
						if (allRows > pageRows) {
							while (allReadedRow < allRows) {
								// 行操作
								pageContent.append("<tr>");
								for (int k = 0; k < allCols; k++) {
									// 列的判断
									cell = sheet.getCell(k, allReadedRow);
									if (!RentedexReadExcelMergeCell.isNullOperation(pageContent, allReadedRow, k, mergeRegionList)) {
										if ("".equals(cell.getContents())) {
											pageContent.append("<td>&nbsp;&nbsp;</td>");
										} else {
											pageContent.append("<td>" + escapeHtml(cell.getContents()) + "</td>");
										}
									}
								}
								// 图片增加
								int curCol = allCols;
								while (curCol <= p.getY()) {
									if (!RentedexReadExcelMergeCell.isNullOperation(pageContent, allReadedRow, curCol, mergeRegionList)) {
										pageContent.append("<td>&nbsp;&nbsp;</td>");
									}
									curCol++;
								}
								// 行结束
								pageContent.append("</tr>");
								// 单页判断
								if (!RentedexReadExcelMergeCell.isRow_GThanMergeCell_L_T_X_AndRow_LessEqualMergeCell_R_B_X(allReadedRow, mergeRegionList)) {
									readedRow++;
									lastPageValidRows = readedRow;
								}
								if ((readedRow == pageRows && RentedexReadExcelMergeCell.canAddToList(allReadedRow, mergeRegionList))
										|| allReadedRow + 1 == allRows) {
									pageContent.append("</table>");
									list.add(pageContent.toString());
									pageContent = new StringBuffer("<table border='1'>");
									readedRow = 0;
								}
								allReadedRow = allReadedRow + 1;
							}
						} else {
							while (allReadedRow < allRows) {
								// 行操作
								pageContent.append("<tr>");
								for (int k = 0; k < allCols; k++) {
									// 列的判断
									cell = sheet.getCell(k, allReadedRow);
									if (!RentedexReadExcelMergeCell.isNullOperation(pageContent, allReadedRow, k, mergeRegionList)) {
										String newcontents = cell.getContents();
										if ("".equals(newcontents)) {
											pageContent.append("<td>&nbsp;&nbsp;</td>");
										} else {
											String form = cell.getCellFormat().getFormat().getFormatString();// 获得单元格的数据格式
											if ((form.indexOf("$") != -1) || (form.indexOf("￥") != -1)
													|| (form.indexOf("#,##") != -1)) {
												newcontents = "<font color='red' size='12'>!无法识别</font>";
											} else {
												newcontents = escapeHtml(newcontents);
											}
											pageContent.append("<td>" + newcontents + "</td>");
										}
									}
								}
								// 图片增加
								int curCol = allCols;
								while (curCol <= p.getY()) {
									if (!RentedexReadExcelMergeCell.isNullOperation(pageContent, allReadedRow, curCol, mergeRegionList)) {
										pageContent.append("<td>&nbsp;&nbsp;</td>");
									}
									curCol++;
								}
								// 行结束
								pageContent.append("</tr>");
								//单页判断
								if (!RentedexReadExcelMergeCell.isRow_GThanMergeCell_L_T_X_AndRow_LessEqualMergeCell_R_B_X(allReadedRow, mergeRegionList)) {
									readedRow++;
									lastPageValidRows = readedRow;
								}
								allReadedRow = allReadedRow + 1;
							}
							pageContent.append("</table><br />\n");
							list.add(pageContent.toString());
							allReadedRow = allRows;
						}
						// 浮动图片超出已读行数时，补齐剩余的行
						if (allReadedRow < p.getX() + 1) {
							int floatTrReadedRows = 0;
							int beforeSize = list.size();
							String lastPageStr = "";
							if (beforeSize > 0) {
								lastPageStr = list.remove(beforeSize - 1);
							}
							// lastPageValidRows表示当前最后一页总行数
							int trNums = lastPageValidRows;
							StringBuffer floatTrBuffer = null;
							if (trNums < pageRows && 0 != trNums) {
								floatTrReadedRows = trNums;
								lastPageStr = lastPageStr.substring(0, lastPageStr.indexOf("</table>"));
								floatTrBuffer = new StringBuffer(lastPageStr);
							} else {
								list.add(lastPageStr);
								floatTrBuffer = new StringBuffer("<table border='1'>");
							}
							while (allReadedRow < p.getX() + 1) {
								floatTrBuffer.append("<tr>");
								int curColor = (p.getY() + 1) <= allCols ? allCols - 1 : (int) p.getY();
								for (int k = 0; k <= curColor; k++) {
									if (!RentedexReadExcelMergeCell.isNullOperation(floatTrBuffer, allReadedRow, k, mergeRegionList)) {
										floatTrBuffer.append("<td>&nbsp;&nbsp;</td>");
									}
								}
								floatTrBuffer.append("</tr>");
								// 单页判断
								if (!RentedexReadExcelMergeCell.isRow_GThanMergeCell_L_T_X_AndRow_LessEqualMergeCell_R_B_X(allReadedRow, mergeRegionList)) {
									floatTrReadedRows++;
								}
								if ((floatTrReadedRows >= pageRows && RentedexReadExcelMergeCell.canAddToList(allReadedRow, mergeRegionList))
										|| Double.valueOf(allReadedRow + 1).equals((p.getX() + 1))) {
									floatTrBuffer.append("</table>");
									list.add(floatTrBuffer.toString());
									floatTrBuffer = new StringBuffer("<table border='1'>");
									floatTrReadedRows = 0;
								}
								allReadedRow++;
							}
						}
						map.put(sheetName, list);
						break ;
					}
				}
				
		} catch (Exception e) {
			log.error(e.getLocalizedMessage(), e);
		} finally {
			try {
				in.close();
				if(null != book){
					book.close();
	            }
			} catch (IOException e) {
				log.error(e.getLocalizedMessage(), e);
			}
		}
			return excelInfo ;
	 }
	   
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
