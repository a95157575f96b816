package com.rentedex.ctp.common.isignaturehtml.manager;

import com.rentedex.ctp.common.po.isignaturehtml.CtpIsignatureHtml;

import java.util.List;

/**
 * html 签章
 * 
 */
public interface ISignatureHtmlManager {

	/**
	 * 保存
	 * 
	 * @param CtpIsignatureHtml
	 */
	public void save(CtpIsignatureHtml CtpIsignatureHtml);

	/**
	 * 删除单条
	 * 
	 * @param id
	 */
	public void delete(Long id);

	/**
	 * 获取
	 * 
	 * @param id
	 * @return
	 */
	public CtpIsignatureHtml get(Long id);

	/**
	 * 更新
	 * 
	 * @param CtpIsignatureHtml
	 */
	public void update(CtpIsignatureHtml CtpIsignatureHtml);

	/**
	 * 获取签章List
	 * 
	 * @param documentId
	 * @param objectType
	 * @return 逗号拼接的ID,格式为延时办理;前加操作
	 * 
	 */
	public String getISignatureByDocumentId(Long documentId, Integer objectType);

	/**
	 * 获取签章List
	 * 
	 * @param documentId
	 * @return
	 */
	public List<CtpIsignatureHtml> getISignatureByDocumentId(Long documentId);

	/**
	 * 获取已处理的指定签章字段个数*
	 * 
	 * @param documentId
	 * @return
	 */
	public int getISignCount(Long documentId);

	/**
	 * 删除对应公文的签章
	 * 
	 * @param documentId
	 */
	public void deleteAllByDocumentId(Long documentId);

	/**
	 * G6复制html签章以及数据
	 * 
	 * @param sourceDocumentId
	 *            被复制的公文ID
	 * @param newDocumentId
	 *            新建的公文ID
	 */
	public void transCopyISignatureHtml2NewDocument(Long sourceDocumentId, Long newDocumentId);
}
