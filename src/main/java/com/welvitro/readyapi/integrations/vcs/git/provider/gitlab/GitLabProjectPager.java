package com.welvitro.readyapi.integrations.vcs.git.provider.gitlab;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.welvitro.readyapi.integrations.vcs.git.GitException;
import com.welvitro.readyapi.integrations.vcs.git.provider.Repository;
import com.welvitro.readyapi.integrations.vcs.git.provider.RepositoryImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.apache.http.client.methods.CloseableHttpResponse;

public class GitLabProjectPager implements Iterator<List<Repository>> {

	//GitLab API get pages of projects resource
	private static final String GET_PROJECTS_RESOURCE = "api/v4/projects";
	
	private static final String ITEMS_PER_PAGE_HEADER_PARAMETER = "X-Per-Page";
	private static final String TOTAL_PAGES_HEADER_PARAMETER = "X-Total-Pages";
	private static final String TOTAL_ITEMS_HEADER_PARAMETER = "X-Total";
	private static final String NEXT_PAGE_HEADER_PARAMETER = "X-Next-Page";
	
	private static final int DEFAULT_PAGE_SIZE = 20;
	
	private GitLabClient client;

	//Items per page; falls back to the default size when the server does not report it
	private int itemsPerPage = DEFAULT_PAGE_SIZE;
	//Total pages, -1 when not reported by the server
	private int totalPages;
	//Total items
	private int totalItems;
	
	//Pages start at 1; 0 means no page has been returned yet
	private int currentPage = 0;	
	private int kaminariNextPage;
	
	private List<Repository> currentItems;
	
	private Map<String,String> parameters;	
	
	private static Repository convertToRepository(ProjectData projectData) {
		String visibility = projectData.getVisibility();
		boolean isPrivate = Visibility.PRIVATE.getName().equalsIgnoreCase(visibility);
		return new RepositoryImpl(projectData.getName(), projectData.getDescription(),
				projectData.getLast_activity_at(), isPrivate, projectData.getHttp_url_to_repo());
	}	
	
	private static List<Repository> convert(List<ProjectData> projectDataList) {
		List<Repository> result = new ArrayList<>();
		if (projectDataList != null) {
			for (ProjectData item : projectDataList) {
				Repository repository = convertToRepository(item);
				result.add(repository);
			}
			return result;	
		} else {
			return result;
		}
	}
	
	private static List<ProjectData> convertResultString(String responseString) throws GitException{
		
		TypeReference<List<ProjectData>> typeRef = new TypeReference<List<ProjectData>>() {};
		
		List<ProjectData> projectDataList = null;
		
		try {
			
			projectDataList = GitLabApiClientTools.getMapper().readValue(responseString, typeRef);
		
		} catch (JsonProcessingException exception) {
			
			throw new GitException(exception);

		}
		return projectDataList;
	}
	
	/**
	 *
	 * @param client The client should be set already ready to work with the server
	 * @param parameters Parameters of GitLab API listed below
	 * page - Page of results to return.
	 * per_page - Number of items per page.
	 */
	public void initialize(GitLabClient client, Map<String, String> parameters) throws GitException {
		
		this.client = client;
		
		this.parameters = parameters == null ? new HashMap<>() : parameters;
		
		if (!this.parameters.containsKey(GitLabClient.PAGE_PARAMETER)) {
			// Page 0 is sent when the caller gives none.
			this.parameters.put(GitLabClient.PAGE_PARAMETER, String.valueOf(0));
		}

		if (!this.parameters.containsKey(GitLabClient.PER_PAGE_PARAMETER)) {
			// The caller's map is changed in place when it is not null.
			this.parameters.put(GitLabClient.PER_PAGE_PARAMETER, String.valueOf(itemsPerPage));
		}
		
		//Get the current page of projects
		CloseableHttpResponse  response = client.executeGet(GET_PROJECTS_RESOURCE, this.parameters);
		GitLabApiClientTools.checkResponseCode(response);
		String responseString =	GitLabApiClientTools.extractResponseBody(response);
		// The response from this request is never closed here, since its headers are still read
		// below.
		List<ProjectData> projectDataList = convertResultString(responseString);
		currentItems = convert(projectDataList);

		// Reading headers after the body works because only the entity is consumed, not the header
		// set.
		itemsPerPage = GitLabApiClientTools.getIntHeaderValue(response, ITEMS_PER_PAGE_HEADER_PARAMETER);
		
		if (itemsPerPage != -1) {
			//Total pages and total items may be missing (e.g. servers using Kaminari),
			//in that case the end of the pages is detected by the next page header
			totalPages = GitLabApiClientTools.getIntHeaderValue(response, TOTAL_PAGES_HEADER_PARAMETER);		
			totalItems = GitLabApiClientTools.getIntHeaderValue(response, TOTAL_ITEMS_HEADER_PARAMETER);		
			if ((totalPages==-1) || (totalItems==-1)) {
				int nextPage = GitLabApiClientTools.getIntHeaderValue(response, NEXT_PAGE_HEADER_PARAMETER);
				// A missing next-page header gives -1, which also counts as no further page.
				if (nextPage<2) {
					//No next page, so everything is in the first page
					totalPages = 1;
					totalItems = currentItems.size();
				} else {
					//A second page exists
					kaminariNextPage = 2;
				}
			}
		} else {
			//No paging headers: treat the response as the only page
			itemsPerPage = DEFAULT_PAGE_SIZE;			
			totalPages = 1;
			totalItems = currentItems.size();
		}		

	}

	@Override
	public boolean hasNext() {
		// Either counter can allow the next page: totalPages when counts are reported,
		// kaminariNextPage otherwise.
		if ((currentPage<totalPages) || (currentPage<kaminariNextPage)) {
			return true;
		} else {
			return false;
		}
	}
	
	public List<Repository> page(int pageNumber) {
		// The page is rejected only when it is beyond both limits.
		if ((pageNumber>totalPages) && (pageNumber>kaminariNextPage)) {
			throw new NoSuchElementException();
		}
		if (pageNumber<1) {
			throw new NoSuchElementException();
		}
		// Page 1 is served from the items fetched in initialize without another request.
		if ((currentPage==0) && (pageNumber==1)) {
			//The first page was already fetched during initialization
			currentPage = 1;
			return currentItems;
		}
		if (currentPage == pageNumber) {
			return currentItems;
		}
		try {
			// Each page request changes the shared parameter map, so later calls reuse the latest
			// page number.
			parameters.put(GitLabClient.PAGE_PARAMETER, String.valueOf(pageNumber));
			
			CloseableHttpResponse  response = client.executeGet(GET_PROJECTS_RESOURCE, parameters);
			GitLabApiClientTools.checkResponseCode(response);
			String responseString =	GitLabApiClientTools.extractResponseBody(response);
			List<ProjectData> projectDataList = convertResultString(responseString);
			currentItems = convert(projectDataList);
			currentPage = pageNumber;
			//Update next page only when paging relies on the next page header
			if (kaminariNextPage>0) {
				// On the last page the header is absent and this becomes -1, which ends hasNext.
				kaminariNextPage = GitLabApiClientTools.getIntHeaderValue(response, NEXT_PAGE_HEADER_PARAMETER);
			}
		} catch (GitException e) {
			//Any failure is passed on to the caller
			throw new IllegalStateException(e);
		}			
		return currentItems;
	}
	
	@Override
	public List<Repository> next() {
		// After a failed fetch currentPage stays the same, so next() requests the same page again.
		return page(currentPage+1);
	}

	public List<Repository> getCurrentItems() {
		return currentItems;
	}
}
