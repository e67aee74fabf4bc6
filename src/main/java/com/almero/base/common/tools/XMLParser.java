package com.almero.base.common.tools;

import java.io.File;

/**
 * @description 对于XML文件的处理
 */
public class XMLParser
{
	public XMLParser()
	{
	}
	
	/**
	 * 功能：打开一个指定文件名的XML文件
	 * 输入：文件名
	 * 返回：是否成功
	 * 举例：openXml("packages.xml")
	 */
	 public boolean openXml(String fileName)
	 {
		 return false;
	 }
	 
	 /**
	 * 功能：从一个节点中创建一个树结点。
	 * 输入：要创建的结点。
	 * 返回：是否成功
	 */
	public boolean createXMLTree(File fileName)
	{
		return false;
	}

	/**
	 * 功能：修改一个节点。
	 * 输入：修改的标签类型，上级标签名称，改节点名称，修改之后的内容
	 * 可以接受的标签类型有：
	 * tab：页签
	 * tool：工具条
	 * item：选项
	 * 返回：是否成功
	 */

	 public boolean EditNod(String type, String parentNodName, String NodName, String NodText)
	 {
		 return false;
	 }
	 
	/**
	 * 功能：关闭一个文件名的XML文件
	 * 输入：文件名
	 * 返回：无
	 * 举例：closeXML("packages.xml")
	 */
	 public void closeXML(String fileName)
	 {
	 }
}
