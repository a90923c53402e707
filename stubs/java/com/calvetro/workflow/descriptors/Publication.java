// Stand-in for the absent workflow framework of the workbench: the reference of a job's method.
package com.calvetro.workflow.descriptors;

public class Publication {

	String authers, title, journal, pages, doi, pubmed;
	int volume, issue, year;

	public Publication setAuthers(String authers) {
		this.authers = authers;
		return this;
	}

	public Publication setTitle(String title) {
		this.title = title;
		return this;
	}

	public Publication setJournal(String journal) {
		this.journal = journal;
		return this;
	}

	public Publication setVolume(int volume) {
		this.volume = volume;
		return this;
	}

	public Publication setIssue(int issue) {
		this.issue = issue;
		return this;
	}

	public Publication setYear(int year) {
		this.year = year;
		return this;
	}

	public Publication setPages(String pages) {
		this.pages = pages;
		return this;
	}

	public Publication setDOI(String doi) {
		this.doi = doi;
		return this;
	}

	public Publication setPubmed(String pubmed) {
		this.pubmed = pubmed;
		return this;
	}
}
