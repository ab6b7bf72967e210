/*
 * Fetches, with no parameters, the hospital, level and role lists in one StructsBody. Its helpers
 * turn each list into an array of names and return the entry at an index. A position chosen from a
 * name array therefore maps back to the same entry, as long as the list is not replaced in
 * between. The helpers carry serialize = false, so they are not written out as JSON properties.
 */
package cn.ralriria.protocol;

import cn.ralriria.entity.Hospitals;
import cn.ralriria.entity.Levels;
import cn.ralriria.entity.Roles;

import com.alibaba.fastjson.annotation.JSONField;
import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.protocolbase.QuickRunObjectBase;

import java.util.List;
import java.util.Stack;

public class FetchStructsRun extends QuickRunObjectBase {
	public FetchStructsRun() {
		// This base constructor takes no parameter map.
		super(LURLInterface.GET_FetchStructs(), FetchStructsResultBean.class);
	}

	public static class FetchStructsResultBean extends HttpResultBeanBase {
		private StructsBody body = new StructsBody();

		public StructsBody getBody() {
			return body;
		}

		public void setBody(StructsBody body) {
			this.body = body;
		}

	}

	public static class StructsBody {

		/**
		 * Each field has the same name as its element type. In expressions such as Levels.size(),
		 * Java resolves the simple name to the field, not the type.
		 */
		private List<Hospitals> Hospitals = new Stack<Hospitals>();
		private List<Levels> Levels = new Stack<Levels>();
		private List<Roles> Roles = new Stack<Roles>();

		/**
		 * Copies getName() of each entry in list order into an array of the same size, so ss[i]
		 * names getLevelsByIdx(i). An empty list gives an empty array.
		 */
		@JSONField(serialize = false)
		public String[] getLevelsToStr() {
			String[] ss = new String[Levels.size()];
			for (int i = 0; i < Levels.size(); ++i) {
				ss[i] = Levels.get(i).getName();
			}
			return ss;
		}

		@JSONField(serialize = false)
		public String[] getRolesToStr() {
			String[] ss = new String[Roles.size()];
			for (int i = 0; i < Roles.size(); ++i) {
				ss[i] = Roles.get(i).getName();
			}
			return ss;
		}

		@JSONField(serialize = false)
		public String[] getHospitalsToStr() {
			String[] ss = new String[Hospitals.size()];
			for (int i = 0; i < Hospitals.size(); ++i) {
				ss[i] = Hospitals.get(i).getName();
			}
			return ss;
		}

		/**
		 * Passes i straight to List.get, so an i outside 0 to size minus 1 throws
		 * IndexOutOfBoundsException.
		 */
		@JSONField(serialize = false)
		public Levels getLevelsByIdx(int i) {
			return Levels.get(i);
		}

		@JSONField(serialize = false)
		public Roles getRolesByIdx(int i) {
			return Roles.get(i);
		}

		@JSONField(serialize = false)
		public Hospitals getHospitalsByIdx(int i) {
			return Hospitals.get(i);
		}

		public List<Hospitals> getHospitals() {
			return Hospitals;
		}

		/**
		 * Replaces the whole list; passing null makes the ToStr and ByIdx helpers throw
		 * NullPointerException.
		 */
		public void setHospitals(List<Hospitals> hospitals) {
			Hospitals = hospitals;
		}

		public List<Levels> getLevels() {
			return Levels;
		}

		public void setLevels(List<Levels> levels) {
			Levels = levels;
		}

		public List<Roles> getRoles() {
			return Roles;
		}

		public void setRoles(List<Roles> roles) {
			Roles = roles;
		}

	}

}
