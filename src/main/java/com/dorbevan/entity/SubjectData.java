/*
 * Pairs one topic with a page of its comments, typed as Pager<PingLunItem>. Both fields start null
 * and are only filled through the setters.
 */
package com.dorbevan.entity;

public class SubjectData {

	private SubjectIner subject;// 话题内容，Object类型
	private Pager<PingLunItem> page;// 评论分页， Object类型
	public SubjectIner getSubject() {
		return subject;
	}
	public void setSubject(SubjectIner subject) {
		this.subject = subject;
	}
	public Pager<PingLunItem> getPage() {
		return page;
	}
	public void setPage(Pager<PingLunItem> page) {
		this.page = page;
	}
	@Override
	public String toString() {
		return "SubjectData [subject=" + subject + ", page=" + page + "]";
	}
	
}
