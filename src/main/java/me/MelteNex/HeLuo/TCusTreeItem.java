package me.MelteNex.HeLuo;

/**
 * Plain holder for one tree row; there is no constructor or copy method.
 */
class TCusTreeItem {
	String sText;//文本数据
	String sParentText;//父节点的文本数据
	int iIcon;//图标id
	int iName;//姓名的索引
	int iId;//子存档id
	double fDate;//日期
}
