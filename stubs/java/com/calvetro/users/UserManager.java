// Stand-in for the workbench's sign-in service: the signed-in user comes from the settings
// (ssh_host, ssh_user, ssh_password, ftp_port, module_folder, user_home, chrooted).
package com.calvetro.users;

import java.io.File;

import com.calvetro.utils.PreferenceManager;

public class UserManager {

	public class LocalPathManager {
		public File getModuleFolder() {
			File folder = new File(setting("module_folder", "module"));
			folder.mkdirs();
			return folder;
		}
	}

	public class HostPathManager {
		public String getUserHomePath() {
			return setting("user_home", "/home/" + setting("ssh_user", ""));
		}
	}

	public class HostInfo {
		public String getServerURL() {
			return setting("ssh_host", "").replaceAll(":.*", "");
		}

		public int getFtpPort() {
			return Integer.parseInt(setting("ftp_port", "21"));
		}
	}

	public class UserLoginInfo {
		public HostInfo getHostInfo() {
			return new HostInfo();
		}

		public String getUserName() {
			return setting("ssh_user", "");
		}

		public String getPassword() {
			return setting("ssh_password", "");
		}
	}

	public LocalPathManager getLocalPathManager() {
		return new LocalPathManager();
	}

	public boolean getIsChRooted() {
		return Boolean.parseBoolean(setting("chrooted", "false"));
	}

	public HostPathManager getHostPathManager() {
		return new HostPathManager();
	}

	public UserLoginInfo getUserLoginInfo() throws InvalidLoginInfoException {
		if (setting("ssh_user", "").isEmpty() || setting("ssh_host", "").isEmpty())
			throw new InvalidLoginInfoException("No user or host is set.");
		return new UserLoginInfo();
	}

	static String setting(String key, String defaultValue) {
		return PreferenceManager.getInstance().get(key, defaultValue);
	}
}
