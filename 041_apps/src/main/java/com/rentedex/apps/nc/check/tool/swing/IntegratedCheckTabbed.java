/*
 * Builds the 集成自检 tab, with one button that runs a check into a table and two buttons that turn
 * the table's rows into text reports. Clicking 开始检测 replaces the shared tableDataModel and table,
 * so both report buttons read the rows of the most recent check, and both fail while no check has
 * run. The self-check report writes every row and column under ./report. The correction report
 * writes only the rows whose hidden column 6 has text, under ./纠错报告, and then opens the written
 * file in an external editor.
 */
package com.rentedex.apps.nc.check.tool.swing;

import com.rentedex.apps.nc.check.tool.constants.CheckToolConstants;
import com.rentedex.ctp.util.Datetimes;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class IntegratedCheckTabbed implements TabbedPane {

	private static Logger logger = Logger.getLogger(IntegratedCheckTabbed.class);

	private JPanel contentPanel;
	private CheckItemTableModel tableDataModel;
	private JScrollPane tableScrollPane;
	private JTable fileTable;
	private JButton checkButton;
	private JPanel nullTalbe;
	private JPanel centerPanel;

	/**
	 * Default editor command: notepad.exe in the system32 folder under the directory named by the
	 * windir environment variable, used when ./sytem.properties is absent.
	 */
	private static final String windowsDir = System.getenv("windir")+File.separator+"system32"+File.separator+"notepad.exe";

	public IntegratedCheckTabbed() {
		try {
			// The scroll pane in NORTH first holds the empty nullTalbe panel as a placeholder
			// until a check swaps in the result table; the check button sits in CENTER and the
			// report buttons in SOUTH.
			contentPanel = new JPanel(new BorderLayout());
			JPanel buttonPanel = new JPanel();
			centerPanel = new JPanel();
			checkButton = new JButton("开始检测");
			checkButton.addActionListener(new CheckAction());
			JButton addButton = new JButton("创建自检报告");
			JButton errorButton = new JButton("创建纠错报告");
			/**
			 * 创建纠错报告 侦听器
			 */
			errorButton.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e) {
					CheckReport checkReport = new CheckReport();
					// A blank result means the report was not written, and it selects the warning
					// dialog below.
					String fileName =checkReport.fireFindCorrect();
					if (StringUtils.isNotBlank(fileName)) {
						try {
							File file = new File("./sytem.properties");
							// When ./sytem.properties exists, its whole content replaces the
							// notepad path as the command; the report path is appended after one
							// space and run as a separate process.
							String inputPath= windowsDir;
							if(file.exists()){
								inputPath = FileUtils.readFileToString(file, "UTF-8");
							}
							Runtime.getRuntime().exec(inputPath+" "+fileName);
						} catch (IOException e1) {
							logger.error(e1.getMessage(),e1);
						}
					} else {
						JOptionPane.showMessageDialog(null, "生成纠错报告失败，请查看log日志,谢谢!",
								"警告", JOptionPane.WARNING_MESSAGE);
					}
				}
			});
			/**
			 * 创建报告 监听器
			 */
			addButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					CheckReport checkReport = new CheckReport();
					// false comes back when no check has run yet or when writing the file failed.
					boolean res = checkReport.fireReport(tableDataModel);
					if (res) {
						JOptionPane.showMessageDialog(null,
								"成功生成自检报告，请找当前目录下的report.txt文件查看,谢谢",
										"成功", JOptionPane.INFORMATION_MESSAGE);
					} else {
						JOptionPane.showMessageDialog(null, "生成自检报告失败，请查看log日志,谢谢!",
								"警告", JOptionPane.WARNING_MESSAGE);
					}
				}
			});
			buttonPanel.setPreferredSize(new Dimension(100, 60));
			buttonPanel.add(addButton,BorderLayout.NORTH);
			buttonPanel.add(errorButton,BorderLayout.NORTH);
			centerPanel.add(checkButton,BorderLayout.CENTER);

			contentPanel.add(centerPanel, BorderLayout.CENTER);
			contentPanel.add(buttonPanel, BorderLayout.SOUTH);
			nullTalbe = new JPanel(new BorderLayout());
			tableScrollPane = new JScrollPane(nullTalbe);
			contentPanel.add(tableScrollPane,BorderLayout.NORTH);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
	}

	@Override
	public JComponent getContentPanel() {
		return contentPanel;
	}

	@Override
	public String getTitle() {
		return "集成自检";
	}

	class CheckReport {
		String fireFindCorrect() {
			this.mkDirector("./纠错报告");
			StringBuilder sb = new StringBuilder();
			try {
				// The header line starts with this machine's address; if the local host cannot be
				// resolved, no report is written and null is returned.
				InetAddress localHost = InetAddress.getLocalHost();
				sb.append(localHost.getHostAddress() + "  ");
			} catch (UnknownHostException e1) {
				logger.error("", e1);
				return null;
			}
			if (tableDataModel == null) {
				return null;
			}
			
			int totalCount = tableDataModel.getRowCount();
			// The time is kept only to the minute (yyyyMMddHHmm), so a second report within the
			// same minute gets the same name and its write replaces the earlier file.
			String fileName = Datetimes.format(
					new Date(System.currentTimeMillis()),
					"yyyyMMddHHmm") +".txt";
			try {
				File basePath = new File(
						CheckToolConstants.D_SOURCE_FILE_PATH);
				// The install directory is taken two levels above the source file path; when it
				// does not exist, a prompt to check the tool's location is written in its place.
				File installPath=basePath.getParentFile().getParentFile();
				String installString="请确认是否把检测工具放到了正确的位置";
				if(installPath.exists()){
					installString=installPath.getCanonicalPath();
				}
				sb.append(installString+"  "
						+ Datetimes
								.format(new Date(System.currentTimeMillis()),
										"yyyy-MM-dd HH:mm"));
			} catch (IOException e1) {
				e1.printStackTrace();
				sb.append(e1.getMessage());
			}
			sb.append("\n\r");
			sb.append("\n\r");
			// Only rows with text in model column 6 are listed, each as the column 1 value in
			// brackets followed by the column 6 text in braces.
			for (int i = 0; i < totalCount; i++) {
				String cellValue = String.valueOf(tableDataModel.getValueAt(i, 6));
				if(StringUtils.isBlank(cellValue)){
					continue;
				}
				sb.append("["
						+ tableDataModel.getValueAt(i, 1)+"]:");
				sb.append("\n\r");
				sb.append("{"
						+cellValue +"}");
				sb.append("\n\r");
				sb.append("\n\r");
			}
			try {
				FileUtils.writeStringToFile(new File("./纠错报告"+"/"+"./NC集成纠错报告_" + fileName),
						sb.toString(), "UTF-8");
				return "./纠错报告"+"/"+"./NC集成纠错报告_" + fileName;
			} catch (IOException e) {
				logger.error(e.getMessage(),e);
				return null;
			}
		}

		boolean fireReport(CheckItemTableModel tableModel) {
			this.mkDirector("./report");
			StringBuilder sb = new StringBuilder();
			if (tableDataModel == null) {
				return false;
			}
			// 全部项目总和
			int totalCount = tableDataModel.getRowCount();
			// Layout: a line with the row count, a header of the seven column names, one line per
			// row with all seven values, and a closing line, written to ./report/report_ plus the
			// minute timestamp.
			sb.append("当前自检项目总共有" + totalCount + "条" + "\n\r");
			sb.append("\n\r");
			sb.append(tableDataModel.getColumnName(0) + " ");
			sb.append(tableDataModel.getColumnName(1) + "\t");
			sb.append(tableDataModel.getColumnName(2) + "\t");
			sb.append(tableDataModel.getColumnName(3) + "\t\t");
			sb.append(tableDataModel.getColumnName(4) + "\t\t");
			sb.append(tableDataModel.getColumnName(5) + "\t\t");
			sb.append(tableDataModel.getColumnName(6) + "\t");
			sb.append("\n\r");
			sb.append("\n\r");
			for (int i = 0; i < totalCount; i++) {
				sb.append("\n\r");
				sb.append(tableDataModel.getValueAt(i, 0) + " ");
				sb.append(tableDataModel.getValueAt(i, 1) + " ");
				sb.append(tableDataModel.getValueAt(i, 2) + "     ");
				sb.append(tableDataModel.getValueAt(i, 3) + "     ");
				sb.append(tableDataModel.getValueAt(i, 4) + "     ");
				sb.append(tableDataModel.getValueAt(i, 5) + "     ");
				sb.append(tableDataModel.getValueAt(i, 6) + " ");
				sb.append("\n\r");
			}
			sb.append("\n\r");
			sb.append("\n\r");
			sb.append("报告导出结束");
			try {
				FileUtils.writeStringToFile(new File("./report"+"/"+"./report_"
						+ Datetimes.format(
								new Date(System.currentTimeMillis()),
								"yyyyMMddHHmm") + ".txt"),sb.toString(), "UTF-8");
				return true;
			} catch (IOException e) {
				logger.error(e.getMessage(),e);
				return false;
			}
		}
		/**
		 * Creates only the last level of the given relative path, and only when it is missing;
		 * both report methods call it before they write.
		 */
		private void mkDirector(String dir) {
			File reportD = new File(dir);
			if (!reportD.exists()) {
				reportD.mkdir();
			}
		}
	}

	/**
	 * Renderer for every column: each cell shows its value as text, and status column 5 is bold,
	 * shown red when its text contains "!" and green otherwise, so "failed!" renders red.
	 */
	class TableColor implements TableCellRenderer {
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			JLabel label = new JLabel();
			String isPass = String.valueOf(value);
			if (column == 5) {
				if (isPass.indexOf("!") != -1) {
					label.setForeground(Color.red);
				} else {
					label.setForeground(Color.green);
				}
				Font font = new Font("宋体", Font.BOLD, 15);
				label.setFont(font);
			}
			label.setText(isPass);
			return label;
		}
	}

	/**
	 * Each click builds a new CheckItemTableModel and JTable into the shared fields, which drops
	 * earlier results, so the report buttons see only the latest rows.
	 */
	class CheckAction implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			tableDataModel = new CheckItemTableModel();
			fileTable = new JTable(tableDataModel){
				@Override
				public String getToolTipText(MouseEvent e) {
			        String tip = null;
			        Point p = e.getPoint();
			        int rowIndex = rowAtPoint(p);
			        int colIndex = columnAtPoint(p);
			        // The view column is converted to its model index, so the rule below still
			        // holds if columns are reordered: model columns 3 and 4 use their own cell
			        // text as the tooltip, and the rest use the default.
			        int realColumnIndex = convertColumnIndexToModel(colIndex);   
			        if (realColumnIndex == 3||realColumnIndex == 4) { 
			            tip = (java.lang.String) getValueAt(rowIndex, colIndex);
			        } else { 
			            tip = super.getToolTipText(e);
			        }
			        return tip;
			    }
			};
			fileTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
			fileTable.setAutoscrolls(true);
			fileTable.setRowHeight(23);
			fileTable.setDefaultRenderer(Object.class, new TableColor());// 设置特殊属性渲染
			TableColumnModel columns = fileTable.getColumnModel();
			columns.getColumn(0).setPreferredWidth(1);
			columns.getColumn(1).setPreferredWidth(8);
			columns.getColumn(2).setPreferredWidth(10);
			columns.getColumn(5).setPreferredWidth(8);
			// Setting the max, min, preferred and current widths of column 6 to zero hides it on
			// screen, while its values stay in the model for the correction report.
			columns.getColumn(6).setMaxWidth(0);
			columns.getColumn(6).setMinWidth(0);
			columns.getColumn(6).setPreferredWidth(0);
			columns.getColumn(6).setWidth(0);
			fileTable.setColumnModel(columns);
			tableScrollPane.remove(nullTalbe);
			tableScrollPane.remove(fileTable);
			tableScrollPane.add(fileTable);
			tableScrollPane.setViewportView(fileTable);
			tableScrollPane.setPreferredSize(new Dimension(100, 360));
			fileTable.sizeColumnsToFit(-1);
			tableScrollPane.repaint(0);
			tableScrollPane.doLayout();
			tableScrollPane.updateUI();
			contentPanel.repaint();
			contentPanel.updateUI();
			contentPanel.repaint(0);
		}
	}
}
