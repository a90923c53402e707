// Stand-in for the absent workflow framework of the workbench: a pipeline's name, description and tags.
package com.calvetro.workflow;

import java.util.LinkedHashSet;
import java.util.Set;

public class WorkflowMetadata {

	String templateId = "";
	String name = "";
	String desc = "";
	String author = "";
	String ref = "";
	final Set<String> categories = new LinkedHashSet<String>();
	final Set<String> tags = new LinkedHashSet<String>();

	public String getTemplateId() {
		return templateId;
	}

	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}

	public String getName() {
		return name;
	}

	public String getDesc() {
		return desc;
	}

	public boolean hasTag(String tag) {
		return tags.contains(tag);
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setRef(String ref) {
		this.ref = ref;
	}

	public void addCategory(String category) {
		categories.add(category);
	}

	public void addTag(String tag) {
		tags.add(tag);
	}

	public Set<String> getTags() {
		return tags;
	}
}
