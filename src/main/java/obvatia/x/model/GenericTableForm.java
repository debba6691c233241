package obvatia.x.model;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.primefaces.component.datatable.DataTable;

/**
 * Base of the forms of list screens: the rows of the table, what the table shows after filtering, the
 * selection, the rows the user changed and the export file's name and title.
 *
 * @param <T> the type of the rows
 */
public abstract class GenericTableForm<T> extends GenericForm<T> {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts empty. setObjectsList may make it null, which getCurrentObjectsList treats as no
	 * rows.
	 */
	private List<T> objectsList = new ArrayList<>();

	/**
	 * Null means no filter is on. An empty list means a filter that matches no row.
	 */
	private List<T> filteredObjectsList;

	private T selectedObject;

	private List<T> selectedObjects = new ArrayList<>();

	/**
	 * Keeps the order in which rows were first changed. A row changed twice is kept once, going by
	 * equals and hashCode.
	 */
	private final Set<T> changedRowObjectSet = new LinkedHashSet<>();

	private String exportFileName;

	private String exportFileTitle;

	/** The screen's table (binding). */
	protected transient DataTable dataTable;

	public List<T> getObjectsList() {
		return objectsList;
	}

	/**
	 * The table's rows; a filtered list of the former rows is dropped.
	 */
	public void setObjectsList(List<T> objectsList) {
		this.objectsList = objectsList;
		// Otherwise a filter of the former rows would stay in place of the new rows, since
		// getCurrentObjectsList prefers it.
		this.filteredObjectsList = null;
	}

	/**
	 * Fresh rows for the table: filter, selection and changed rows of the former rows are dropped.
	 */
	public void loadTableRecords(List<T> objectsList) {
		setObjectsList(objectsList);
		selectedObject = null;
		selectedObjects = new ArrayList<>();
		changedRowObjectSet.clear();
	}

	/**
	 * @return the rows the table shows: the filtered rows while a filter is on, else all rows
	 */
	public List<T> getCurrentObjectsList() {
		if (filteredObjectsList != null) {
			return filteredObjectsList;
		}
		// When there are no rows this returns a new empty list on each call, so adding to it
		// changes nothing.
		return (objectsList != null) ? objectsList : new ArrayList<>();
	}

	public List<T> getFilteredObjectsList() {
		return filteredObjectsList;
	}

	public void setFilteredObjectsList(List<T> filteredObjectsList) {
		this.filteredObjectsList = filteredObjectsList;
	}

	public T getSelectedObject() {
		return selectedObject;
	}

	public void setSelectedObject(T selectedObject) {
		this.selectedObject = selectedObject;
	}

	/**
	 * @return the selected rows (an empty list when none)
	 */
	public List<T> getSelectedObjects() {
		// setSelectedObjects(null) is allowed, but this getter never returns null.
		if (selectedObjects == null) {
			selectedObjects = new ArrayList<>();
		}
		return selectedObjects;
	}

	public void setSelectedObjects(List<T> selectedObjects) {
		this.selectedObjects = selectedObjects;
	}

	/**
	 * Notes a row the user changed (to be saved).
	 */
	public void updateChangedRowObjects(T object) {
		changedRowObjectSet.add(object);
	}

	public Set<T> getChangedRowObjectSet() {
		return changedRowObjectSet;
	}

	/**
	 * Forgets the changed rows, the selection and the table's filter, sort and page.
	 */
	public void resetDataTable() {
		changedRowObjectSet.clear();
		filteredObjectsList = null;
		selectedObject = null;
		selectedObjects = new ArrayList<>();
		// The binding is transient, so it is null after the form is deserialized or before the
		// view binds it.
		if (dataTable != null) {
			dataTable.reset();
		}
	}

	/**
	 * The opened row becomes the current object in the conversation, with the rows as the table shows them,
	 * so that a details screen can move to the next row.
	 */
	@Override
	public void storeCurrentObject(Object selectedObject) {
		super.storeCurrentObject(selectedObject);
		if (getParentFormClass() == null) {
			// Stores a copy, so later filtering or reloading does not change the order that next()
			// walks. A details screen keeps its list screen's list instead.
			conversationBean.set(getFormClass(), OBJECTS_LIST, new ArrayList<>(getCurrentObjectsList()));
		}
	}

	public DataTable getDataTable() {
		return dataTable;
	}

	public void setDataTable(DataTable dataTable) {
		this.dataTable = dataTable;
	}

	public String getExportFileName() {
		return exportFileName;
	}

	public void setExportFileName(String exportFileName) {
		this.exportFileName = exportFileName;
	}

	public String getExportFileTitle() {
		return exportFileTitle;
	}

	public void setExportFileTitle(String exportFileTitle) {
		this.exportFileTitle = exportFileTitle;
	}
}
