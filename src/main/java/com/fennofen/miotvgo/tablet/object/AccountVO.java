/*
 * Holds one user account's identity fields, PIN, password and chosen cast device, and is
 * Serializable so it can be passed or stored whole. Equality and hashing use the same six fields:
 * id, identityNo, identityType, iptvNo, pin and userName. Two accounts that differ only in
 * password or cast device therefore compare equal and hash alike.
 */
package com.fennofen.miotvgo.tablet.object;

import com.fennofen.miotvgo.phone.castmodel.CastCatalogVO;

import java.io.Serializable;

public class AccountVO implements Serializable
{
	/**
	 * Starts at 1, and no method here changes it, so in practice equals compares the five string
	 * fields.
	 */
	private int id = 1;
	private String identityType;
	private String identityNo;
	private String iptvNo;
	private String userName;
	private String pin;

	private CastCatalogVO castDevice;
	private String password;

	public AccountVO()
	{
	}

	public int getId()
	{
		return id;
	}

	public String getIdentityNo()
	{
		return identityNo;
	}

	public String getIdentityType()
	{
		return identityType;
	}

	public String getIptvNo()
	{
		return iptvNo;
	}

	public String getPin()
	{
		return pin;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (obj == null)
		{
			return false;
		}
		// Compares exact runtime classes instead of using instanceof, so an instance of a subclass
		// never equals a plain AccountVO and equals stays symmetric.
		if (AccountVO.class != obj.getClass())
		{
			return false;
		}
		AccountVO other = (AccountVO) obj;

		if (id != other.id)
		{
			return false;
		}

		// Each string field follows the same rule: two nulls match, one null does not, and
		// otherwise String.equals decides.
		if (identityNo == null)
		{
			if (other.identityNo != null)
			{
				return false;
			}
		}
		else if (!identityNo.equals(other.identityNo))
		{
			return false;
		}

		if (identityType == null)
		{
			if (other.identityType != null)
			{
				return false;
			}
		}
		else if (!identityType.equals(other.identityType))
		{
			return false;
		}

		if (iptvNo == null)
		{
			if (other.iptvNo != null)
			{
				return false;
			}
		}
		else if (!iptvNo.equals(other.iptvNo))
		{
			return false;
		}

		if (pin == null)
		{
			if (other.pin != null)
			{
				return false;
			}
		}
		else if (!pin.equals(other.pin))
		{
			return false;
		}

		if (userName == null)
		{
			if (other.userName != null)
			{
				return false;
			}
		}
		else if (!userName.equals(other.userName))
		{
			return false;
		}

		return true;
	}

	public CastCatalogVO getCastDevice()
	{
		return castDevice;
	}

	public String getUserName()
	{
		return userName;
	}

	public void setIdentityNo(String identityNo)
	{
		this.identityNo = identityNo;
	}

	@Override
	public int hashCode()
	{
		// Mixes the same fields that equals checks, in the same order, using the multiply-by-31
		// scheme, with a null field adding 0. Keeping both methods on one field set is what makes
		// equal accounts hash alike.
		final int prime = 31;
		int result = 1;
		result = prime * result + id;
		result = prime * result + ((identityNo == null) ? 0 : identityNo.hashCode());
		result = prime * result + ((identityType == null) ? 0 : identityType.hashCode());
		result = prime * result + ((iptvNo == null) ? 0 : iptvNo.hashCode());
		result = prime * result + ((pin == null) ? 0 : pin.hashCode());
		result = prime * result + ((userName == null) ? 0 : userName.hashCode());
		return result;
	}

	public void setIdentityType(String identityType)
	{
		this.identityType = identityType;
	}

	public void setIptvNo(String iptvNo)
	{
		this.iptvNo = iptvNo;
	}

	public void setPin(String pin)
	{
		this.pin = pin;
	}

	public void setCastDevice(CastCatalogVO castDevice)
	{
		this.castDevice = castDevice;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	@Override
	public String toString()
	{
		// Prints six fields and leaves out password and castDevice.
		return "AccountVO [id=" + id + ", identityType=" + identityType + ", identityNO=" + identityNo + ", iptvNo=" + iptvNo + ", userName=" + userName + ", pin="
				+ pin + "]";
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}
}
